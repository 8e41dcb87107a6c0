/*
 * Fetches a custom package's VDI state and hands the reply to YunComputerActivity's handler as
 * message 39. getVdiState blocks on the network, so run belongs on a worker thread, not the UI
 * thread. When the request fails the reply is "", and that empty string is posted all the same.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.entities.UserInfo;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class VdiStateTask implements Runnable {
    final YunComputerActivity activity;
    private final UserInfo info;

    VdiStateTask(YunComputerActivity activity, UserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {

        // Credentials are read from preferences on each run, not captured when the task is built.
        String user_name = PrefsUtils.getString("user_name", this.activity.appContext);
        String password = PrefsUtils.getString("password", this.activity.appContext);
        String result = DialogUtils.getVdiState(user_name, password, this.info.getId());
        // Reply is posted as what 39; it is lost if the handler is null.
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 39;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        }
    }
}
