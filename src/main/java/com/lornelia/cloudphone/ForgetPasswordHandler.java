/*
 * Handles results for the forgot-password screen. Codes 4, 17 and 19 pass the trimmed reply text
 * to handleResetResult, handleSendCodeResult and handleCheckCodeResult. Code 18 is the
 * once-a-second tick from ForgetPasswordCountdownRunnable.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class ForgetPasswordHandler extends Handler {
    final ForgetPasswordMobActivity activity;

    ForgetPasswordHandler(ForgetPasswordMobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                String resultString = msg.obj.toString().trim();
                activity.handleResetResult(resultString);
                break;
            case 17:
                String sendResultString = msg.obj.toString().trim();
                activity.handleSendCodeResult(sendResultString);
                break;
            case 18:
                // The count is lowered before it is tested, so a start of 60 first shows 59. The
                // label changes only while the flag is still set.
                activity.timeCountDown--;
                if (activity.timeCountDown > 0) {
                    if (activity.isTimeCountTread) {
                        // The label is the number followed by the suffix from resources, shown in
                        // grey.
                        activity.getVerifyCodeBtn.setText(activity.timeCountDown + activity.getResources().getString(R.string.forget_pwd_screen_send_time));
                        activity.getVerifyCodeBtn.setTextColor(activity.getResources().getColor(R.color.gray_line));
                    }
                } else {
                    // At zero or below, both flags are cleared. This stops the countdown loop,
                    // allows a new code request and puts the blue send label back.
                    activity.hasGetVerifyCode = false;
                    activity.isTimeCountTread = false;
                    activity.getVerifyCodeBtn.setText(activity.getResources().getString(R.string.register_screen_send_verify_mob));
                    activity.getVerifyCodeBtn.setTextColor(activity.getResources().getColor(R.color.blue));
                }
                break;
            case 19:
                String verifyResultString = msg.obj.toString().trim();
                activity.handleCheckCodeResult(verifyResultString);
                break;
        }
    }
}
