/*
 * Logs each edit of a ChangeTimeActivity input and, after every change, posts the text to the
 * activity's handler as message 65.
 */
package com.lornelia.cloudphone;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.lornelia.util.LogUtils;

// 输入框中的输入监听器
class InputWatcher implements TextWatcher {

	InputWatcher(final ChangeTimeActivity activity) {
		this.activity = activity;
	}
	final ChangeTimeActivity activity;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.log("BY", "onTextChanged-->s = " + s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LogUtils.log("BY", "beforeTextChanged-->s = " + s);
	}

	@Override
	public void afterTextChanged(Editable s) {
		LogUtils.log("BY", "afterTextChanged-->s = " + s);
		// The handler may not exist yet, in which case the change is only logged.
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 65;
			// The Editable itself, not a String copy, is sent, so the receiver reads its content
			// when it handles the message.
			msg.obj = s;
			activity.handler.sendMessage(msg);
		}
	}
}
