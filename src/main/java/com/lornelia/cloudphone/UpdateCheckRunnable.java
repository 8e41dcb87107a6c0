/*
 * Runs the update check for MainActivity off the UI thread and returns the raw reply to the UI
 * thread through the activity's handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装Runnable的具体实现,管理MainActivity层级非静态类中的Runnable对象
 */
class UpdateCheckRunnable implements Runnable {

    final MainActivity activity;

    /**
     * Holds only the activity; each run performs one check and posts at most one message.
     */
    UpdateCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The update check's reply is sent as msg.obj with what 7, so the handler must branch on
        // that value.
        String reply = DialogUtils.checkUpdate(activity);
        // Without a handler the result is discarded.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.obj = reply;
            msg.what = 7;
            activity.handler.sendMessage(msg);
        }
    }

}
