/*
 * Queries the integral code with userName and password in the background. The reply is posted as
 * code 59, which IntegralHandler passes to handleCodeResult; the reply is dropped if the handler
 * is null.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class IntegralQueryRunnable implements Runnable {
    final IntegralActivity activity;

    IntegralQueryRunnable(IntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String resultString = DialogUtils.queryIntegralCode(activity.userName, activity.password);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 59;
            message.obj = resultString;
            activity.handler.sendMessage(message);
        }
    }
}
