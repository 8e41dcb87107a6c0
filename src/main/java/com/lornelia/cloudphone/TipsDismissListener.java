/*
 * Closes the tips dialog and saves "1" under the preference key show_tips_dialog, so the dismissal
 * is kept after the activity goes away.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.PrefsUtils;

// 提示框中的button点击监听器
class TipsDismissListener implements View.OnClickListener {

	private final Dialog dialog;
	final ChangeTimeActivity activity;

	TipsDismissListener(ChangeTimeActivity changeTimeActivity,
			Dialog dialog) {
		this.activity = changeTimeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		this.dialog.dismiss();
		PrefsUtils.putString("show_tips_dialog", "1", activity.context);
	}
}
