package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ForgetPasswordCodeRunnable implements Runnable {
    private final String verifyCode;
    final ForgetPasswordMobActivity activity;

    ForgetPasswordCodeRunnable(ForgetPasswordMobActivity activity, String verifyCode) {
        this.activity = activity;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        String resultJson = DialogUtils.resetPassword(activity.newPassword, activity.confirmPassword, activity.phoneNo, verifyCode);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 4;
            message.obj = resultJson;
            activity.handler.sendMessage(message);
        }
    }
}
