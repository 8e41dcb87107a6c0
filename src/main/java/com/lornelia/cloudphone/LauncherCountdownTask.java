/*
 * A loop meant for its own thread. It stops when skipRequested is set, when the activity's handler
 * is null, when secondsLeft has reached 0, or when the sleep is interrupted.
 */
package com.lornelia.cloudphone;

import android.os.Handler;

/** Counts the splash's secondsLeft down once a second, reporting each tick as what 46. */
class LauncherCountdownTask implements Runnable {

	final LauncherActivity activity;
	final Object ad;

	LauncherCountdownTask(LauncherActivity activity, Object ad) {
		this.activity = activity;
		this.ad = ad;
	}

	@Override
	public void run() {
		while (!activity.skipRequested) {
			Handler handler = activity.handler;
			if (handler == null) {
				return;
			}
			handler.sendEmptyMessage(46);
			// The tick is sent before this check, so the handler also sees 0 and ends the splash.
			// Starting at 3, ticks are sent while secondsLeft is 3, 2, 1 and 0, and then the loop
			// returns.
			if (activity.secondsLeft <= 0) {
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			activity.secondsLeft--;
		}
	}
}
