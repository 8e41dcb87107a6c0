/*
 * Logs in again with the stored user name, password and channel id read through the app context,
 * and posts the raw reply to YunComputerActivity's handler as what 66.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class ActivationLoginTask implements Runnable {

	final YunComputerActivity activity;

	ActivationLoginTask(YunComputerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strLoginResult = DialogUtils.login(PrefsUtils.getString("user_name", activity.appContext),
				PrefsUtils.getString("password", activity.appContext),PrefsUtils.getString("channel_id", activity.appContext), activity.appContext);
		// The reply is dropped when the activity has no handler.
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 66;
			msgSuc.obj = strLoginResult;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
