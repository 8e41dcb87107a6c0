/*
 * Closes the exchange dialog, shows a progress dialog on ChangeTimeActivity, and starts
 * ExchangeCheckRunnable on a new thread with this listener, so the check runs off the UI thread.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;

// 兑换框中的button点击监听器
class ExchangeClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final ChangeTimeActivity activity;

	ExchangeClickListener(ChangeTimeActivity changeTimeActivity,
			Dialog dialog) {
		this.activity = changeTimeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		this.dialog.dismiss();
		// The new dialog is stored in the activity's progressDialog field, replacing any earlier
		// reference.
		this.activity.progressDialog = DialogUtils.createProgressDialog(activity.context,
				this.activity.getString(R.string.integral_screen_exchange));
		activity.progressDialog.show();
		new Thread(new ExchangeCheckRunnable(this)).start();
	}
}
