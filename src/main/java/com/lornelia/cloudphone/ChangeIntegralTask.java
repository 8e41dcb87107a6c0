/*
 * Fetches user info through DialogUtils.getUserInfo on a worker thread. It posts the returned
 * string as message 48 to the activity's handler, but only when a handler is set.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ChangeIntegralTask implements Runnable{

	final ChangeIntegralActivity activity;

	ChangeIntegralTask(ChangeIntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strRes = DialogUtils.getUserInfo(activity);
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 48;
            msg.obj = strRes;
            activity.handler.sendMessage(msg);
        }
	}

}
