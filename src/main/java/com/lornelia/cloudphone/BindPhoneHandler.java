/*
 * Applies replies from the bind-phone worker threads on the handler's thread. Code 35 carries the
 * send-code reply, 37 carries the bind reply, and 36 is a tick from BindPhoneCountdownTask.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class BindPhoneHandler extends Handler {

	final BindPhoneActivity activity;

	BindPhoneHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 35:
			String sendRes = msg.obj.toString();
			activity.onSendCodeResult(sendRes);
			break;
		case 36:
			// Each tick lowers countdown by one. For example, if countdown is 3, the tick makes it
			// 2 and the label shows 2 followed by the time suffix.
			activity.countdown--;
			if (activity.countdown > 0) {
				// The label changes only while a send is running.
				if (activity.sending) {
					activity.sendCodeView.setText(activity.countdown
							+ activity.getResources().getString(
									R.string.forget_pwd_screen_send_time));
					activity.sendCodeView.setTextColor(activity.getResources()
							.getColor(R.color.gray_line));
				}
			} else {
				// Clearing sending stops BindPhoneCountdownTask's loop. Resetting the label lets
				// the user request a code again.
				activity.codeRequested = false;
				activity.sending = false;
				activity.sendCodeView.setText(activity.getResources()
						.getString(R.string.register_screen_send_verify_mob));
				activity.sendCodeView.setTextColor(activity.getResources()
						.getColor(R.color.blue));
			}
			break;
		case 37:
			String strRes = msg.obj.toString();
			activity.onBindResult(strRes);
			break;
		}
	}

}
