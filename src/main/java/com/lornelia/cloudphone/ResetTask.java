/*
 * Background job that calls DialogUtils.resetComputer with the host, user and webport captured at
 * construction, then logs the reply and posts it to the activity's resultHandler as a message with
 * what 63.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;

class ResetTask implements Runnable {
    final YunComputerActivity activity;
    private final String host;
    private final String user;
    private final String webport;

    ResetTask(YunComputerActivity activity, String host, String user, String webport) {
        this.activity = activity;
        this.host = host;
        this.user = user;
        this.webport = webport;
    }

    @Override
    public void run() {
        String result = DialogUtils.resetComputer(host, user, webport);
        // Without a resultHandler the reply is neither logged nor posted.
        if (activity.resultHandler != null) {
            Message msg = activity.resultHandler.obtainMessage();
            msg.obj = result;
            // 63 must match the reset-result case in the result handler.
            msg.what = 63;
            LogUtils.log("JP~~~", "Haohua reset:" + result);
            activity.resultHandler.sendMessage(msg);
        }
    }
}
