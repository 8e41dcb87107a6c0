/*
 * Closes the version-info dialog, then sends message 27 to the activity's handler, which
 * VersionInfoHandler treats as the start of the APK download. With a null handler, only the
 * dismissal happens.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class VersionInfoDownloadClickListener implements View.OnClickListener {

	final VersionInfoActivity activity;

	private final Dialog dialog;

	VersionInfoDownloadClickListener(VersionInfoActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 27;
			activity.handler.sendMessage(msg);
		}
	}
}
