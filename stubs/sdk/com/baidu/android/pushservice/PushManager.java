/*
 * Stand-in for the push SDK's PushManager (the push service can't be had here). startWork binds at
 * once: it computes a channel id from the api key and the app, and delivers the bind to the app's
 * push receiver as the service would. setNotificationBuilder keeps the builder.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

public class PushManager {

	private static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<>();

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent bind = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		bind.setPackage(context.getPackageName());
		bind.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "bind");
		if (apiKey == null || apiKey.isEmpty()) {
			bind.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 10001);
		} else {
			String user = Integer.toHexString((apiKey + "/" + context.getPackageName()).hashCode());
			bind.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
			bind.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, Integer.toHexString(apiKey.hashCode()));
			bind.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, user);
			bind.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, Long.toString((user.hashCode() & 0xffffffffL) * 1000 + loginType));
		}
		bind.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, Long.toString(System.currentTimeMillis()));
		context.sendBroadcast(bind);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		// This stub only stores the builder and never builds a notification from it, unlike the
		// real SDK, which uses it to show incoming notifications under that id.
		builders.put(id, builder);
	}
}
