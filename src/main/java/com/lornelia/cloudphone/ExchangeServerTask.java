/*
 * A Runnable whose run makes the moveTestAccount call for the test user given at construction.
 * Only the resulting string goes back to YunComputerActivity, carried in a Message on its handler.
 * The handler's thread does whatever follows, so this task touches no views.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ExchangeServerTask implements Runnable {
    final YunComputerActivity activity;
    private final String testUser;

    ExchangeServerTask(YunComputerActivity activity, String testUser) {
        this.activity = activity;
        this.testUser = testUser;
    }

    @Override
    public void run() {
        // Needs only the test user, no computer or stored credentials; reply is posted as what 55 when
        // a handler exists.
        String result = DialogUtils.moveTestAccount(this.testUser);
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = result;
            msg.what = 55;
            this.activity.handler.sendMessage(msg);
        }
    }
}
