/*
 * Drives the registration countdown by posting what 15 to the activity's handler about once a
 * second while isCountingDown stays true. RegisterHandler turns each of these messages into a
 * tickCountdown call.
 */
package com.lornelia.cloudphone;

import android.os.Message;

/**
 * 封装计时RUNNABLE的具体实现,管理RegisterByMobActivity层级非静态类中的Runnable对象
 */
class RegisterCountdownRunnable implements Runnable {

    final RegisterByMobActivity activity;

    RegisterCountdownRunnable(RegisterByMobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is read again on each pass, so setting it to false ends the loop within about
        // one second.
        while (activity.isCountingDown) {
            if (activity.handler != null) {
                Message msg = activity.handler.obtainMessage();
                msg.what = 15;
                activity.handler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
