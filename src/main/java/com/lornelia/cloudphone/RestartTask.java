/*
 * Background request that restarts the selected custom computer through DialogUtils and hands the
 * raw reply to the activity's handler, which reads it on that handler's thread.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class RestartTask implements Runnable {
    final YunComputerActivity activity;

    RestartTask(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String user_name = PrefsUtils.getString("user_name", this.activity.appContext);
        String password = PrefsUtils.getString("password", this.activity.appContext);
        // Uses selectedVdi, not selectedVip as most tasks do; credentials come from
        // preferences at run time.
        String result = DialogUtils.restartCustomComputer(user_name, password, this.activity.selectedVdi.getServer());
        // Posted as what 38.
        if (this.activity.handler != null) {
            // obtainMessage on the target handler ties the message to that handler, so sendMessage
            // delivers it there.
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 38;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        }
    }
}
