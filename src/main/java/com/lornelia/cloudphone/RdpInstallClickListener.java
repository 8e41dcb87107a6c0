/*
 * Dialog button handler that closes the dialog, then starts an APK download through DialogUtils
 * with the activity's context.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;

// 下载框中的button点击监听器
class RdpInstallClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final ChangeTimeActivity activity;

	RdpInstallClickListener(ChangeTimeActivity changeTimeActivity,
			Dialog dialog) {
		this.activity = changeTimeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		this.dialog.dismiss();
		// Uses the same file and package names as RdpUpdateClickListener, so install and update
		// fetch the same APK.
		DialogUtils.downloadApk(activity.context, "RemoteRdp.apk", "com.lornelia.rdc.android");
	}
}
