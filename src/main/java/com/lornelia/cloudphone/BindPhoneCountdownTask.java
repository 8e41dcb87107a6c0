/*
 * Drives the resend countdown by posting message 36 to the activity's handler about once a second
 * while sending is true. BindPhoneHandler clears that flag at zero, which ends this loop.
 */
package com.lornelia.cloudphone;

import android.os.Message;

class BindPhoneCountdownTask implements Runnable {

	final BindPhoneActivity activity;

	BindPhoneCountdownTask(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.sending) {
			if (activity.handler != null) {
				Message msg = activity.handler.obtainMessage();
				msg.what = 36;
				activity.handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
