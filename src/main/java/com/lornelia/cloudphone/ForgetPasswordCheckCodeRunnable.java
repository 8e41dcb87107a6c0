/*
 * Checks the forgot-password verification code. Run reads the activity's phoneNo and verifyCodeStr
 * as they are when it runs, passes them to checkVerifyCode, and posts the JSON reply to the
 * activity's handler as what 19.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ForgetPasswordCheckCodeRunnable implements Runnable {
    final ForgetPasswordMobActivity activity;

    ForgetPasswordCheckCodeRunnable(ForgetPasswordMobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String resultJson = DialogUtils.checkVerifyCode(activity.phoneNo, activity.verifyCodeStr);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 19;
            message.obj = resultJson;
            activity.handler.sendMessage(message);
        }
    }
}
