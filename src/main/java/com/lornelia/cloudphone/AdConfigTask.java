/*
 * The blocking config request runs on the task's own thread; only the reply string is passed to
 * LauncherActivity's handler.
 */
package com.lornelia.cloudphone;

import android.os.Handler;

import com.lornelia.util.DialogUtils;

/** Asks the backend for the splash ad package's config and posts the reply as what 44. */
class AdConfigTask implements Runnable {

	final LauncherActivity activity;

	AdConfigTask(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String reply = DialogUtils.getAdConfig();
		// Read once into a local, so the null check and the send use the same handler even if the
		// field changes in between.
		Handler handler = activity.handler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(44, reply));
		}
	}
}
