/*
 * Calls DialogUtils.bindEmail with the owner activity's user name and password on a worker thread.
 * It logs the reply, closes the input dialog when the reply is non-empty, and posts the reply as
 * message 26.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.os.Message;

import com.lornelia.util.LogUtils;
import com.lornelia.util.DialogUtils;

/**
 * 发送邮箱任务
 */
class EmailSendTask implements Runnable{
	
	final EmailSendClickListener owner;
	private final String email;
	private final Dialog dialog;
	
	EmailSendTask(EmailSendClickListener owner, String email, Dialog dialog) {
		this.owner = owner;
		this.email = email;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		String strRes = DialogUtils.bindEmail(
				owner.owner.userName, owner.owner.password,
				email);
		LogUtils.log("BY", "strRes = " + strRes);
		// An empty reply leaves the input dialog showing, while the reply is still posted to the
		// handler.
		if (!strRes.equals("")) {
			dialog.dismiss();
		}
		if (owner.owner.handler != null) {
			Message msg = owner.owner.handler.obtainMessage();
			msg.what = 26;
			msg.obj = strRes;
			owner.owner.handler.sendMessage(msg);
		}
	}
	
}
