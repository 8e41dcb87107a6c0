/*
 * Calls DialogUtils.requestPhoneCode for the given phone off the UI thread and posts the raw reply
 * to BindPhoneActivity's handler; nothing is posted when that handler is null.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class BindPhoneSendCodeTask implements Runnable {

	final BindPhoneActivity activity;
	private final String phone;

	BindPhoneSendCodeTask(BindPhoneActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void run() {
		String strRes = DialogUtils.requestPhoneCode(phone);
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			// BindPhoneHandler routes 35 to onSendCodeResult.
			msg.what = 35;
			msg.obj = strRes;
			activity.handler.sendMessage(msg);
		}
	}

}
