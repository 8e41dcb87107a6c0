/*
 * Serves as the dialog button listener for one of two activities, chosen by the constructor: the
 * ChangeTimeActivity form leaves yunActivity null and requests a time account, while the
 * YunComputerActivity form stores the context, host, user and webport needed to request a reset.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

// 对话框中的button点击监听器
class ActionClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final ChangeTimeActivity activity;
	final YunComputerActivity yunActivity;
	private final Context context;
	private final String host;
	private final String user;
	private final String webport;

	ActionClickListener(ChangeTimeActivity changeTimeActivity,
			Dialog dialog) {
		this.activity = changeTimeActivity;
		this.dialog = dialog;
		this.yunActivity = null;
		this.context = null;
		this.host = null;
		this.user = null;
		this.webport = null;
	}

	ActionClickListener(YunComputerActivity activity, Context context, String host, String user, String webport, Dialog dialog) {
		this.yunActivity = activity;
		this.context = context;
		this.host = host;
		this.user = user;
		this.webport = webport;
		this.dialog = dialog;
		this.activity = null;
	}

	@Override
	public void onClick(View paramView) {
		// Exactly one of activity and yunActivity is non-null, so this test picks the constructor
		// that was used.
		if (this.yunActivity != null) {
			// Action runs before dismiss, so the dialog stays up until requestReset returns, and
			// stays open if it throws.
			this.yunActivity.requestReset(this.context, this.host, this.user, this.webport);
			this.dialog.dismiss();
			return;
		}
		// On this path the dialog is closed before requestTimeAccount runs.
		this.dialog.dismiss();
		activity.requestTimeAccount();
	}
}
