/*
 * Background request for how many resets remain for a user on a given server and web port. Every
 * input is fixed at construction.
 */
package com.lornelia.cloudphone;

import android.content.Context;

import com.lornelia.util.DialogUtils;

class RestoreNumTask implements Runnable {
    final YunComputerActivity activity;
    private final String userName;
    private final String server;
    private final String webport;
    private final Context context;

    /**
     * The context plays no part in the request; it is only passed on to handleRestoreTime.
     */
    RestoreNumTask(YunComputerActivity activity, String userName, String server, String webport, Context context) {
        this.activity = activity;
        this.userName = userName;
        this.server = server;
        this.webport = webport;
        this.context = context;
    }

    @Override
    public void run() {
        // Blocks the running thread until the reply arrives; only after that is handleRestoreTime
        // called with the reply and the same inputs.
        String result = DialogUtils.getResetsLeft(this.userName, this.server, this.webport);
        // Unlike the other tasks, no Message is posted: the result goes straight to the activity
        // on whatever thread runs this task.
        activity.handleRestoreTime(this.context, result, this.server, this.userName, this.webport);
    }
}
