/*
 * Update button in a ChangeTimeActivity dialog. It behaves the same as RdpInstallClickListener: it
 * closes the dialog and downloads the same APK.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.lornelia.util.DialogUtils;

class RdpUpdateClickListener implements OnClickListener {

	final ChangeTimeActivity activity;
	private final Dialog dialog;

	/**
	 * Holds the dialog only so the click can close it; the activity supplies the context for the
	 * download.
	 */
	RdpUpdateClickListener(ChangeTimeActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		// The dialog closes before the download begins.
		dialog.dismiss();
		// Passes the file name to save as and the package name for the app.
		DialogUtils.downloadApk(activity.context, "RemoteRdp.apk", "com.lornelia.rdc.android");
	}

}
