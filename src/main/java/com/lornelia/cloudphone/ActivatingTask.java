/*
 * Runs off the UI thread. It sends the activation key with the stored user name, password and
 * registration email through DialogUtils.activate, then posts the reply as message 5 for
 * ActivatingHandler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class ActivatingTask implements Runnable {

	final ActivatingActivity activity;
	private final String key;

	ActivatingTask(ActivatingActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void run() {
		final String strRes = DialogUtils.activate(key, PrefsUtils
				.getString("user_name", activity), PrefsUtils.getString("password", activity),
				PrefsUtils.getString("reg_email", activity));
		// If the activity has no handler, the reply is dropped and no message is sent.
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 5;
			msg.obj = strRes;
			activity.handler.sendMessage(msg);
		}
	}

}
