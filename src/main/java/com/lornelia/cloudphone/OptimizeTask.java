/*
 * Runs the optimizeComputer request with the user name, server and web port fixed at construction.
 * It sends the reply string to the activity's resultHandler rather than to the handler the other
 * YunComputerActivity tasks here use.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class OptimizeTask implements Runnable {
    final YunComputerActivity activity;
    private final String userName;
    private final String server;
    private final String webport;

    OptimizeTask(YunComputerActivity activity, String userName, String server, String webport) {
        this.activity = activity;
        this.userName = userName;
        this.server = server;
        this.webport = webport;
    }

    @Override
    public void run() {

        String result = DialogUtils.optimizeComputer(userName, server, webport);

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
