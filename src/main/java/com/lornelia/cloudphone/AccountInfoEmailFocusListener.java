/*
 * Swaps the field's container between the focused and plain backgrounds as focus comes and goes,
 * and ties the clear button to that change. The button is made INVISIBLE rather than GONE, so it
 * keeps its space and the row does not shift when it appears or hides.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

class AccountInfoEmailFocusListener implements OnFocusChangeListener{

	final AccountInfoActivity activity;
	private final LinearLayout layout;
	private final EditText editText;
	private final ImageView clearButton;
	
	AccountInfoEmailFocusListener(AccountInfoActivity activity,
			LinearLayout layout, EditText editText, ImageView clearButton) {
		this.activity = activity;
		this.layout = layout;
		this.editText = editText;
		this.clearButton = clearButton;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Shows the clear button on focus only for non-blank text. On blur it is always hidden.
		if (hasFocus) { // 获得焦点
			layout.setBackgroundResource(R.drawable.shape_edit_focus_bg);
			// Whitespace-only input counts as empty, so the clear button stays hidden.
			if (!editText.getText().toString().trim().equals("")) {
				clearButton.setVisibility(View.VISIBLE);
			}
		} else { // 失去焦点
			layout.setBackgroundResource(R.drawable.shape_edit_bg);
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

}
