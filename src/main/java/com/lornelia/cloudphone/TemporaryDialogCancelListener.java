/*
 * Cancel button of a YunComputerActivity dialog. A click dismisses the dialog and calls no
 * activity method, so nothing is requested.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class TemporaryDialogCancelListener implements View.OnClickListener {

	final YunComputerActivity activity;

	private final Dialog dialog;

	TemporaryDialogCancelListener(YunComputerActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
