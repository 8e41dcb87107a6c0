/*
 * Background request for a temporary account on the selected entry's server.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * Result is posted back as what 43 with the raw string; it is dropped when the activity has no
 * handler.
 */
class TemporaryLoginTask implements Runnable {
    final YunComputerActivity activity;

    TemporaryLoginTask(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Uses selectedVip's server, while TemporaryRequestTask uses its id; selectedVip must be
        // set before this task runs.
        String result = DialogUtils.getTemporaryAccount(activity.selectedVip.getServer());
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 43;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }
}
