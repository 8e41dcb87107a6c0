package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class OptimizeTask implements Runnable {
    final YunComputerActivity activity;
    private final String host;
    private final String user;
    private final String password;

    OptimizeTask(YunComputerActivity activity, String host, String user, String password) {
        this.activity = activity;
        this.host = host;
        this.user = user;
        this.password = password;
    }

    @Override
    public void run() {

        String result = DialogUtils.startComputer(host, user, password);

        // Posts to resultHandler; what 20 must match the optimization-result
        // case there.
        if (activity.resultHandler != null) {
            Message msg = activity.resultHandler.obtainMessage();
            msg.obj = result;
            msg.what = 20;

            activity.resultHandler.sendMessage(msg);

        }
    }
}
