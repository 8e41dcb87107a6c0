package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class YunComputerCancelClickListener implements View.OnClickListener {

	final YunComputerActivity activity;

	private final Dialog dialog;

	YunComputerCancelClickListener(
			YunComputerActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
