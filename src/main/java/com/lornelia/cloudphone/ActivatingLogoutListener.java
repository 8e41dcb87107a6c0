/*
 * Logs out from the activation screen. It closes the dialog, broadcasts the kill action, opens
 * LoginActivity with quit extras and finishes the activity.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ActivatingLogoutListener implements OnClickListener {

	final ActivatingActivity activity;
	private final Dialog dialog;

	ActivatingLogoutListener(ActivatingActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		// The dialog is dismissed first so it is not left attached to an activity that is about to
		// finish.
		dialog.dismiss();

		Intent killIntent = new Intent("com.lornelia.kill");
		activity.sendBroadcast(killIntent);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("action", "quit");
		intent.putExtra("from", "activating");
		activity.startActivity(intent);
		// Calling finish() takes the activation screen off the back stack, so Back from the login
		// screen does not return here.
		activity.finish();
	}

}
