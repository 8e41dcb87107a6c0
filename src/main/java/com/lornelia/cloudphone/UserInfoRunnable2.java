package com.lornelia.cloudphone;

import android.os.Message;
import android.util.Log;

import com.lornelia.util.DialogUtils;

class UserInfoRunnable2 implements Runnable {

	final ShareCodeActivity activity;

	UserInfoRunnable2(ShareCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strShareInfo = DialogUtils.getUserInfo(activity);
		Log.d("JP~~~", "user info:" + strShareInfo);
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 48;
			msgSuc.obj = strShareInfo;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
