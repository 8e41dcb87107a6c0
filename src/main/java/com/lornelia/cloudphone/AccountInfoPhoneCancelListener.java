/*
 * Click listener that closes the dialog it was built with; it touches nothing else.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class AccountInfoPhoneCancelListener implements View.OnClickListener {

	final AccountInfoActivity activity;

	private final Dialog dialog;

	AccountInfoPhoneCancelListener(AccountInfoActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
