/*
 * Relays each broadcast it receives to DownloadListActivity's handler as message 11.
 */
package com.lornelia.cloudphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The network changed and downloads stopped or went on: the downloads list shows them anew (what 11). */
class WifiChangeReceiver extends BroadcastReceiver {
	final DownloadListActivity activity;

	WifiChangeReceiver(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not inspected, so every delivery sends one message, repeats included.
		activity.handler.sendEmptyMessage(11);
	}
}
