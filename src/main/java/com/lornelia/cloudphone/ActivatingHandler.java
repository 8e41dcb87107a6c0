/*
 * Receives the activation reply that ActivatingTask posts from its worker thread, and hands it to
 * the activity's onActivatingResult on the handler's thread.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class ActivatingHandler extends Handler {

	final ActivatingActivity activity;

	ActivatingHandler(ActivatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 5 matches the one ActivatingTask sets, and obj is the reply string.
		case 5:
			activity.onActivatingResult((String) msg.obj);
			break;
		}
	}
}
