/*
 * Fetches an upgrade URL for the activity's selected entry off the UI thread, signing in with the
 * saved user name and password. The raw reply is then handed to the activity's handler, which runs
 * it on that handler's thread.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class PackageUpdateTask implements Runnable {
    final YunComputerActivity activity;

    PackageUpdateTask(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String user_name = PrefsUtils.getString("user_name", this.activity.appContext);
        String password = PrefsUtils.getString("password", this.activity.appContext);
        // Keyed by selectedVip's id rather than its host; credentials come from preferences.
        // Reply posts as what 49.
        String result = DialogUtils.getUpgradeUrl(user_name, password, this.activity.selectedVip.getId());
        // When handler is null, nothing is posted and the reply is dropped.
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.what = 49;
            msg.obj = result;
            this.activity.handler.sendMessage(msg);
        }
    }
}
