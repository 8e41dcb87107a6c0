package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ResetAgainTask implements Runnable {
    final YunComputerActivity activity;
    private final String host;
    private final String user;
    private final String password;

    ResetAgainTask(YunComputerActivity activity, String host, String user, String password) {
        this.activity = activity;
        this.host = host;
        this.user = user;
        this.password = password;
    }

    @Override
    public void run() {
        // Reset reply goes to resultHandler as what 21; if that handler is null the reply is
        // lost.
        String result = DialogUtils.restartComputer(host, user, password);
        if (activity.resultHandler != null) {
            Message msg = activity.resultHandler.obtainMessage();
            msg.obj = result;
            msg.what = 21;
            activity.resultHandler.sendMessage(msg);
        }
    }
}
