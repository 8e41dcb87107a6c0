/*
 * Styles a text field's container when focus changes. Gaining focus applies the focus background
 * and shows the clear button if the trimmed text is non-empty. Losing focus restores the normal
 * background and hides the button.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

class YunComputerFocusListener implements OnFocusChangeListener{

	final YunComputerActivity activity;
	private final LinearLayout layout;
	private final EditText editText;
	private final ImageView clearButton;
	
	YunComputerFocusListener(YunComputerActivity activity, LinearLayout layout,
			EditText editText, ImageView clearButton) {
		this.activity = activity;
		this.layout = layout;
		this.editText = editText;
		this.clearButton = clearButton;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) { // 获得焦点
			layout.setBackgroundResource(R.drawable.shape_edit_focus_bg);
			// Whitespace-only text leaves the clear button as it was.
			if (!editText.getText().toString().trim().equals("")) {
				clearButton.setVisibility(View.VISIBLE);
			}
		} else { // 失去焦点
			layout.setBackgroundResource(R.drawable.shape_edit_bg);
			// INVISIBLE rather than GONE keeps the button's space, so the row does not shift.
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

}
