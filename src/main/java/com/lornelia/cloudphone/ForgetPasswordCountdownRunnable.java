/*
 * Drives the verify-code countdown. While isTimeCountTread is true it posts code 18 to the handler
 * about once a second. ForgetPasswordHandler lowers timeCountDown and clears the flag at zero,
 * which ends this loop.
 */
package com.lornelia.cloudphone;

import android.os.Message;

class ForgetPasswordCountdownRunnable implements Runnable {
    final ForgetPasswordMobActivity activity;

    ForgetPasswordCountdownRunnable(ForgetPasswordMobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.isTimeCountTread) {
            if(activity.handler != null) {
                Message message = activity.handler.obtainMessage();
                message.what = 18;
                activity.handler.sendMessage(message);
                // An interrupt is only logged and the loop goes on; only the flag stops it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
