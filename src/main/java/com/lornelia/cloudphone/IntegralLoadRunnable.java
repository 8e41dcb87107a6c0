/*
 * Fetches user info through activity.context in the background and posts it as code 48, which
 * IntegralHandler passes to showPoints. Nothing is sent if the handler is null.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class IntegralLoadRunnable implements Runnable {
    final IntegralActivity activity;

    IntegralLoadRunnable(IntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String resultJsonString = DialogUtils.getUserInfo(activity.context);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 48;
            message.obj = resultJsonString;
            activity.handler.sendMessage(message);
        }
    }
}
