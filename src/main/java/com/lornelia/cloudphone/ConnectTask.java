package com.lornelia.cloudphone;

import android.content.Context;

import com.lornelia.util.DialogUtils;

class ConnectTask implements Runnable {
    final YunComputerActivity activity;
    private final String host;
    private final String user;
    private final String password;
    private final Context context;

    ConnectTask(YunComputerActivity activity, String host, String user, String password, Context context) {
        this.activity = activity;
        this.host = host;
        this.user = user;
        this.password = password;
        this.context = context;
    }

    @Override
    public void run() {
        String result = DialogUtils.getResetsLeft(this.host, this.user, this.password);
        // Unlike the fetch tasks, no Message is posted: the result goes straight to the activity
        // on whatever thread runs this task.
        activity.handleRestoreTime(this.context, result, this.user, this.host, this.password);
    }
}
