/*
 * Background request for temporary access keyed by the selected entry's id. The raw reply is
 * posted to the activity's handler as what 42 and dropped when that handler is null.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class TemporaryRequestTask implements Runnable {

	final YunComputerActivity activity;

	TemporaryRequestTask(YunComputerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strTemporaryResult = DialogUtils
				.requestTemporary(activity.selectedVip.getId());
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 42;
			msgSuc.obj = strTemporaryResult;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
