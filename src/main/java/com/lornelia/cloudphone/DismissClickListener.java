/*
 * Closes the given notice dialog when its button is clicked, without calling back into
 * ChangeTimeActivity.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

// 提示框中的button点击监听器
class DismissClickListener implements View.OnClickListener

{

	private final Dialog dialog;
	final ChangeTimeActivity activity;

	DismissClickListener(ChangeTimeActivity changeTimeActivity,
			Dialog dialog) {
		this.activity = changeTimeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		this.dialog.dismiss();

	}
}
