package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class LogoutTask implements Runnable {
    final YunComputerActivity activity;
    private final String userName;
    private final String server;
    private final String webport;

    LogoutTask(YunComputerActivity activity, String userName, String server, String webport) {
        this.activity = activity;
        this.userName = userName;
        this.server = server;
        this.webport = webport;
    }

    @Override
    public void run() {
        // Uses the name, server and webport captured at construction, not preferences; the logout reply
        // posts as what 24, or is discarded without a handler.
        String result = DialogUtils.logoutUser(this.userName, this.server, this.webport);
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = result;
            msg.what = 24;
            this.activity.handler.sendMessage(msg);
        }
    }
}
