/*
 * Closes the given dialog when its cancel button is clicked; no request or other activity method
 * is triggered.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

// 取消框中的CancelButton点击监听器
class CancelClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final ChangeTimeActivity activity;

	CancelClickListener(ChangeTimeActivity changeTimeActivity,
			Dialog dialog) {
		this.activity = changeTimeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		this.dialog.dismiss();
	}
}
