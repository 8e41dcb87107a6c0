/*
 * Registers a MyBroadcastReceiver built with this activity in onCreate and unregisters it in
 * onDestroy, so every subclass listens for the kill action for its whole lifetime. Subclasses must
 * call super in both methods. The receiver is registered as not exported, so only the app's own
 * broadcasts reach it.
 */
package com.lornelia.cloudphone;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lornelia.broadcastreceiver.MyBroadcastReceiver;

/**
 * Every screen finishes on the "com.lornelia.kill" broadcast, which is sent before the login or
 * main screen is opened anew.
 */
public class BaseActivity extends Activity {

	private MyBroadcastReceiver killReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		killReceiver = new MyBroadcastReceiver(this);
		registerReceiver(killReceiver, new IntentFilter("com.lornelia.kill"), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(killReceiver);
		super.onDestroy();
	}
}
