/*
 * Closes the version-info dialog when its button is tapped; no download starts and no message is
 * sent.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class VersionInfoDismissClickListener implements View.OnClickListener {

	final VersionInfoActivity activity;

	private final Dialog dialog;

	VersionInfoDismissClickListener(VersionInfoActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
