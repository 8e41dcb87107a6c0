package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class YunComputerConfirmClickListener implements View.OnClickListener {

	final YunComputerActivity activity;

	private final Dialog dialog;

	private final String content;

	YunComputerConfirmClickListener(
			YunComputerActivity activity, Dialog dialog, String content) {
		this.activity = activity;
		this.dialog = dialog;
		this.content =  content;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.requestExchange(content);
	}
}
