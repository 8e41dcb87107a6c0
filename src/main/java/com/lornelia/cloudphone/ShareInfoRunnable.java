/*
 * Fetches the share information string and posts it to the activity's handler as message 50, with
 * the string in obj. If the handler is null, the result is dropped silently.
 */
package com.lornelia.cloudphone;

import android.os.Message;
import android.util.Log;

import com.lornelia.util.DialogUtils;

class ShareInfoRunnable implements Runnable {

	final ShareCodeActivity activity;

	ShareInfoRunnable(ShareCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strShareInfo = DialogUtils.getShareInfo();
		Log.d("JP~~~", "strShareInfo:" + strShareInfo);
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 50;
			msgSuc.obj = strShareInfo;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
