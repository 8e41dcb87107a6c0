/*
 * Fetches a time account for the saved user name and password off the UI thread. The raw reply is
 * posted to ChangeTimeActivity's handler as what 25.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

// 兑换时长成功后请求要连接的账号
class TimeAccountRunnable implements Runnable {
	final ChangeTimeActivity activity;

	TimeAccountRunnable(ChangeTimeActivity changeTimeActivity) {
		this.activity = changeTimeActivity;
	}

	@Override
	public void run() {
		String result = DialogUtils.getTimeAccount(PrefsUtils.getString("user_name", activity.context),
				PrefsUtils.getString("password", activity.context));
		// When the handler is null, the reply is lost.
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 25;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}
}
