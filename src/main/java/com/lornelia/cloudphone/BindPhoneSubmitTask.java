/*
 * Submits the code and phone number, together with the stored user name and password, through
 * DialogUtils.bindPhone on a worker thread. It posts the reply as message 37, which
 * BindPhoneHandler passes to onBindResult.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class BindPhoneSubmitTask implements Runnable {

	final BindPhoneActivity activity;
	private final String code;
	private final String phone;

	BindPhoneSubmitTask(BindPhoneActivity activity, String code, String phone) {
		this.activity = activity;
		this.code = code;
		this.phone = phone;
	}

	@Override
	public void run() {
		String strRes = DialogUtils.bindPhone(PrefsUtils
				.getString("user_name", activity), PrefsUtils.getString("password",
				activity), code, phone);
		// The reply is discarded when the activity has no handler.
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 37;
			msg.obj = strRes;
			activity.handler.sendMessage(msg);
		}
	}

}
