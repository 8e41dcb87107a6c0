/*
 * Reads the stored user name and password and calls DialogUtils.bootCustomComputer with them and
 * the server of the activity's selectedVdi. selectedVdi must be set before the task runs, since
 * its server is read here on the worker thread.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class BootTask implements Runnable {
    final YunComputerActivity activity;

    BootTask(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String user_name = PrefsUtils.getString("user_name", this.activity.appContext);
        String password = PrefsUtils.getString("password", this.activity.appContext);
        // Same inputs as RestartTask but boots the computer; the reply arrives as what
        // 41, or is dropped without a handler.
        String result = DialogUtils.bootCustomComputer(user_name, password, this.activity.selectedVdi.getServer());
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 41;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        }
    }
}
