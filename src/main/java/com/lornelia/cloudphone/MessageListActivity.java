/*
 * Loads the push messages stored for the current push_tag once in onCreate and shows them through
 * a MessageAdapter over that list. Later arrivals come through the registered receiver, which is
 * given this activity.
 */
package com.lornelia.cloudphone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.lornelia.adapter.MessageAdapter;
import com.lornelia.entities.PushMessage;
import com.lornelia.entities.MessageStore;
import com.lornelia.util.PrefsUtils;

import java.util.List;

/**
 * The stored push messages. A new message (broadcast "com.lornelia.action.message") is shown at
 * once by MessageReceiver.
 */
public class MessageListActivity extends BaseCloudComputerActivity {

	List<PushMessage> messages;
	Context context;
	MessageAdapter adapter;
	ListView listView;
	private MessageReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		context = this;
		initTitleBar();
		titleText.setText(R.string.message_list_screen_title);
		listView = (ListView) findViewById(R.id.message_list_screen_list);
		messages = MessageStore.load(PrefsUtils.getString("push_tag", this), this);
		adapter = new MessageAdapter(messages, this);
		listView.setAdapter(adapter);
		// The receiver exists only between onCreate and onDestroy, so a message broadcast while
		// this screen is closed is not added here live.
		receiver = new MessageReceiver(this);
		registerReceiver(receiver, new IntentFilter("com.lornelia.action.message"), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
