/*
 * Requests a verification code for phoneNo in the background. The reply is posted as code 17,
 * which ForgetPasswordHandler passes to handleSendCodeResult; nothing is posted without a handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ForgetPasswordVerifyRunnable implements Runnable {
    final ForgetPasswordMobActivity activity;

    ForgetPasswordVerifyRunnable(ForgetPasswordMobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String resultJson = DialogUtils.sendVerifyCode(activity.phoneNo);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 17;
            message.obj = resultJson;
            activity.handler.sendMessage(message);
        }
    }
}
