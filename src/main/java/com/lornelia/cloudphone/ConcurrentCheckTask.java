/*
 * The host, web port and user name are fixed when the task is built. So the check uses those
 * values even if the activity's selection changes before the thread runs. The request blocks on
 * the worker thread, and only the raw reply string is passed to YunComputerActivity's handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ConcurrentCheckTask implements Runnable {
    final YunComputerActivity activity;
    private final String host;
    private final String webport;
    private final String userName;

    ConcurrentCheckTask(YunComputerActivity activity, String host, String webport, String userName) {
        this.activity = activity;
        this.host = host;
        this.webport = webport;
        this.userName = userName;
    }

    @Override
    public void run() {
        // Runs the session check on the task's thread; the reply string is posted as what 28, or
        // discarded when no handler exists.
        String result = DialogUtils.checkSessions(host, webport, userName);
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = result;
            msg.what = 28;
            this.activity.handler.sendMessage(msg);
        }
    }
}
