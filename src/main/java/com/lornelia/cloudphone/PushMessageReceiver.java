/*
 * Broadcast receiver that, on the com.lornelia.action.message action, reloads the activity's
 * message list from MessageStore keyed by the push_tag preference; broadcasts with any other
 * action are ignored.
 */
package com.lornelia.cloudphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornelia.entities.MessageStore;
import com.lornelia.util.PrefsUtils;

class PushMessageReceiver extends BroadcastReceiver {
    final YunComputerActivity activity;

    PushMessageReceiver(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant keeps a null action from throwing.
        if ("com.lornelia.action.message".equals(intent.getAction())) {
            // The activity's list is replaced by the loaded one, not merged with it.
            this.activity.messageList = MessageStore.load(PrefsUtils.getString("push_tag", this.activity.appContext), this.activity.appContext);
        }
    }
}
