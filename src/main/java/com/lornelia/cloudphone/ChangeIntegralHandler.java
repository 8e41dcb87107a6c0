/*
 * Takes the user-info reply that ChangeIntegralTask posts as message 48 and passes the string to
 * showPoints on the handler's thread.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class ChangeIntegralHandler extends Handler {

	final ChangeIntegralActivity activity;

	ChangeIntegralHandler(ChangeIntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 48:
			final String res = (String) msg.obj;
			activity.showPoints(res);
			break;
		}
	}

}
