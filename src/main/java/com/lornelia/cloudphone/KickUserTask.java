/*
 * A Runnable that makes one kickUser request for the user named at construction against the
 * activity's selected computer. It passes the reply string back through the activity's handler.
 * selectedVip must be set before it runs, because run calls its getters without a null check.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class KickUserTask implements Runnable {
    final YunComputerActivity activity;
    private final String kickedUser;

    KickUserTask(YunComputerActivity activity, String kickedUser) {
        this.activity = activity;
        this.kickedUser = kickedUser;
    }

    @Override
    public void run() {
        // Host, name and account are read from selectedVip when the task runs, so a selection
        // change before it runs is picked up.
        String result = DialogUtils.kickUser(this.activity.selectedVip.getServer(), this.kickedUser, this.activity.selectedVip.getUserName(), this.activity.selectedVip.getWebport());
        // Reply is posted as what 29; dropped without a handler.
        if (this.activity.handler != null) {
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = result;
            msg.what = 29;
            this.activity.handler.sendMessage(msg);
        }
    }
}
