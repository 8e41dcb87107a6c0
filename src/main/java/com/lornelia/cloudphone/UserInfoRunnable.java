package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;

// 请求用户信息
class UserInfoRunnable implements Runnable {
	final ChangeTimeActivity activity;

	UserInfoRunnable(ChangeTimeActivity changeTimeActivity) {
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
