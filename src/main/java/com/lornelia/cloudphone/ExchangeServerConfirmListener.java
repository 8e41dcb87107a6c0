/*
 * The confirm button for an exchange. A click dismisses its dialog, then passes the test user
 * fixed at construction to the activity's requestExchange, so the request uses that value whatever
 * the activity holds at click time.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class ExchangeServerConfirmListener implements View.OnClickListener {

	final YunComputerActivity activity;

	private final Dialog dialog;

	private final String testUser;

	ExchangeServerConfirmListener(
			YunComputerActivity activity, Dialog dialog, String testUser) {
		this.activity = activity;
		this.dialog = dialog;
		this.testUser =  testUser;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.requestExchange(testUser);
	}
}
