/*
 * Broadcast receiver that refreshes the message list screen. On the com.lornelia.action.message
 * action, it reloads the messages stored under the current push_tag preference. It then builds a
 * new adapter over them and sets that adapter on the list view.
 */
package com.lornelia.cloudphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornelia.adapter.MessageAdapter;
import com.lornelia.util.PrefsUtils;
import com.lornelia.entities.MessageStore;

/**
 * 自定义的消息接收器，接收消息后重新获得系统消息列表，
 * 并且在ListView中呈现。
 */
class MessageReceiver extends BroadcastReceiver {

    final MessageListActivity activity;

    MessageReceiver(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a null action is ignored without error; every other action
        // is ignored as well.
        if ("com.lornelia.action.message".equals(intent.getAction())) {
            activity.messages = MessageStore.load(PrefsUtils.getString("push_tag", activity.context), activity.context);
            // A new adapter over the reloaded list, so that the new message shows.
            activity.adapter = new MessageAdapter(activity.messages, activity.context);
            activity.listView.setAdapter(activity.adapter);
        }
    }
}
