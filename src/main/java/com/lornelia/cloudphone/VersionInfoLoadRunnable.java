/*
 * Fetches the version information and posts it as message 7, which VersionInfoHandler uses to
 * close the loading dialog and pass the text to handleVersionResponse. Nothing is posted when
 * there is no handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class VersionInfoLoadRunnable implements Runnable {

	final VersionInfoActivity activity;

	VersionInfoLoadRunnable(VersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strVersionInfo = DialogUtils.getVersionInfo(activity);
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.obj = strVersionInfo;
			msgSuc.what = 7;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
