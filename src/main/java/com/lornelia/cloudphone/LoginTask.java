/*
 * Background job that logs in with the user name, password and channel id stored in preferences,
 * then posts the login reply string to the activity's handler as a message with what 6.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class LoginTask implements Runnable {
    final YunComputerActivity activity;

    LoginTask(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        String user_name = PrefsUtils.getString("user_name", this.activity.appContext);
        String password = PrefsUtils.getString("password", this.activity.appContext);
        String channel_id = PrefsUtils.getString("channel_id", this.activity.appContext);

        String result = DialogUtils.login(user_name, password, channel_id, this.activity.appContext);
        // The handler is checked only when the reply is ready, so if the activity has cleared it
        // by then the reply is dropped.
        if (this.activity.handler != null) {
            // obtainMessage takes a pooled Message already targeted at this handler.
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 6;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        }
    }
}
