/*
 * Receives messages on the handler's thread and routes them to AccountInfoActivity: code 26 passes
 * the message object's text to onEmailResult, and code 6 treats the object as a login reply
 * string.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lornelia.util.DialogUtils;

@SuppressLint("HandlerLeak")
class AccountInfoHandler extends Handler {

	final AccountInfoActivity activity;

	AccountInfoHandler(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 26: {
			String info = msg.obj.toString();
			activity.onEmailResult(info);
			break;
		}
		case 6: {
			String json = (String) msg.obj;
			// A null or empty reply is dropped without showing anything.
			if (json == null || json.equals("")) {
				break;
			}
			if (json.contains("CO103")) {
				DialogUtils.showLoginConflict(activity.context);
			} else {
				DialogUtils.parseLoginResult(json, activity.context);
			}
		}
		}
	}
}
