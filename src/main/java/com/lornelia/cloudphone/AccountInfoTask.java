/*
 * Meant to run off the UI thread. It reads the stored user name, password and channel id, calls
 * DialogUtils.login with the activity's context and hands the raw reply string to the activity's
 * handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

/**
 * Logs in again with the stored account, so that the account's values are refreshed; the reply
 * is posted as what 6.
 */
class AccountInfoTask implements Runnable {

	final AccountInfoActivity activity;

	AccountInfoTask(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String result = DialogUtils.login(PrefsUtils.getString("user_name", activity.context),
				PrefsUtils.getString("password", activity.context),
				PrefsUtils.getString("channel_id", activity.context), activity.context);
		// With no handler the reply is dropped, but the login call has already been made.
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 6;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}
}
