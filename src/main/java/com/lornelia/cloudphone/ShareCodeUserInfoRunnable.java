/*
 * Fetches user info for ShareCodeActivity off the UI thread and posts the raw reply as what 48,
 * which handleInviteCodeResult parses for the invite code.
 */
package com.lornelia.cloudphone;

import android.os.Message;
import android.util.Log;

import com.lornelia.util.DialogUtils;

class ShareCodeUserInfoRunnable implements Runnable {

	final ShareCodeActivity activity;

	ShareCodeUserInfoRunnable(ShareCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String userInfo = DialogUtils.getUserInfo(activity);
		Log.d("JP~~~", "user info:" + userInfo);
		// Once onDestroy has set handler to null, nothing is posted.
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 48;
			msgSuc.obj = userInfo;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
