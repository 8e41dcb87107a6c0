/*
 * Treats a touch on the view as a click: it calls the activity's onClick only when the finger
 * lifts. It returns true for every event, so the view's own touch handling never runs.
 */
package com.lornelia.cloudphone;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the video ad counts as a click on it. */
class LauncherTouchListener implements View.OnTouchListener {

	final LauncherActivity activity;

	LauncherTouchListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.onClick(v);
		}
		return true;
	}
}
