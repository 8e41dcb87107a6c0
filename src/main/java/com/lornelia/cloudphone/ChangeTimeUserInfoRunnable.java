/*
 * Fetches the user info string through DialogUtils.getUserInfo, logs it under the tag "JP~~~", and
 * posts it as what 48 to ChangeTimeActivity's handler when one exists. The request runs on the
 * task's own thread; only the reply string is passed to the handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;

// 请求用户信息
class ChangeTimeUserInfoRunnable implements Runnable {
	final ChangeTimeActivity activity;

	ChangeTimeUserInfoRunnable(ChangeTimeActivity changeTimeActivity) {
		this.activity = changeTimeActivity;
	}

	@Override
	public void run() {
		String userInfo = DialogUtils.getUserInfo(this.activity.context);
		LogUtils.log("JP~~~", "user info:" + userInfo);
		if (this.activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 48;
			msg.obj = userInfo;
			activity.handler.sendMessage(msg);
		}
	}
}
