/*
 * Keeps a text field's clear button in step with its content and caps the content at 12 bytes in
 * GBK encoding.
 */
package com.lornelia.cloudphone;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;

class YunComputerTextWatcher implements TextWatcher{

	final YunComputerActivity activity;
	private final EditText editText;
	private final ImageView clearButton;
	
	YunComputerTextWatcher(YunComputerActivity activity, EditText editText,
			ImageView clearButton) {
		this.activity = activity;
		this.editText = editText;
		this.clearButton = clearButton;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Whitespace-only text counts as empty and hides the clear button.
		if (!editText.getText().toString().trim().equals("")) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The last character is removed one at a time until the GBK size fits. For example, six
		// Chinese characters take 12 bytes and stay, a seventh adds 2 bytes and is deleted, and
		// twelve ASCII letters also fit.
		try {
			// 限制输入长度为 12 个 GBK 字节
			while (s.toString().getBytes("GBK").length > 12) {
				s.delete(s.length() - 1, s.length());
			}
		} catch (UnsupportedEncodingException e) {
			// If GBK is unavailable, the text is left uncapped.
			e.printStackTrace();
		}
	}

}
