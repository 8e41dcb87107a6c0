/*
 * Stand-in for the push SDK's receiver base class (the push service can't be had here). A plain
 * BroadcastReceiver that hands the push intents it receives to the callbacks that the app's
 * receiver overrides. Intents: ACTION_RECEIVE with EXTRA_METHOD ("bind", "unbind", "set_tags",
 * "del_tags", "list_tags"), EXTRA_ERROR_CODE and the method's values; ACTION_MESSAGE with
 * EXTRA_MESSAGE and EXTRA_CUSTOM_CONTENT; ACTION_NOTIFICATION_CLICK with EXTRA_TITLE,
 * EXTRA_DESCRIPTION and EXTRA_CUSTOM_CONTENT.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_FAILED_TAGS = "failed_tags";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "notification_title";
	public static final String EXTRA_DESCRIPTION = "notification_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(EXTRA_METHOD);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
			List<String> tags = list(intent.getStringArrayListExtra(EXTRA_TAGS));
			List<String> failed = list(intent.getStringArrayListExtra(EXTRA_FAILED_TAGS));
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
						intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, tags, failed, requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, tags, failed, requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, tags, requestId);
			}
		}
	}

	private static List<String> list(ArrayList<String> tags) {
		return tags == null ? new ArrayList<String>() : tags;
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	/** The bind state the service reports; this stand-in keeps none. */
	public void onCheckBindState(Context context, int errorCode, String requestId, boolean bound) {
	}
}
