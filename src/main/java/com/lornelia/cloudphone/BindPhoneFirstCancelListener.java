/*
 * Cancel side of the dialog whose confirm side opens BindPhoneActivity: it only dismisses the
 * dialog.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class BindPhoneFirstCancelListener implements OnClickListener{

	final AccountInfoActivity activity;
	private final Dialog dialog;

	BindPhoneFirstCancelListener(AccountInfoActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		// Closes the dialog and does nothing else with its contents.
		dialog.dismiss();
		
	}

}
