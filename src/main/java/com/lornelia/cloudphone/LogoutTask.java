package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class LogoutTask implements Runnable {
    final YunComputerActivity activity;
    private final String host;
    private final String user;
    private final String password;

    LogoutTask(YunComputerActivity activity, String host, String user, String password) {
        this.activity = activity;
        this.host = host;
        this.user = user;
        this.password = password;
    }

    @Override
    public void run() {
        // Uses host and credentials captured at construction, not preferences; the status reply
        // posts as what 24, or is discarded without a handler.
        String result = DialogUtils.requestStatus(this.host, this.user, this.password);
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = result;
            msg.what = 24;
            this.activity.handler.sendMessage(msg);
        }
    }
}
