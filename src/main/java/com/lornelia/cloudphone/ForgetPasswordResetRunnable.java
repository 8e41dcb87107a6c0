/*
 * Sends the password reset. Run combines the activity's newPassword, confirmPassword and phoneNo,
 * read when it runs, with the user name fixed at construction. It posts resetPassword's reply to
 * the activity's handler as what 4.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ForgetPasswordResetRunnable implements Runnable {
    private final String userName;
    final ForgetPasswordMobActivity activity;

    ForgetPasswordResetRunnable(ForgetPasswordMobActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void run() {
        String resultJson = DialogUtils.resetPassword(activity.newPassword, activity.confirmPassword, activity.phoneNo, userName);
        // With a null handler the reply is dropped and nothing else happens.
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 4;
            message.obj = resultJson;
            activity.handler.sendMessage(message);
        }
    }
}
