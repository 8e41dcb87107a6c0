/*
 * Hides the video controls only when at least 10000 ms have passed since lastShowTime; a run 9000
 * ms after showing leaves them visible.
 */
package com.lornelia.cloudphone;

class VideoAutoHideRunnable implements Runnable {

	final VideoViewPlayingActivity activity;

	VideoAutoHideRunnable(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		System.out.println("JP~~~ runnbale" + System.currentTimeMillis());
		if (System.currentTimeMillis() - activity.lastShowTime >= 10000) {
			activity.setControlsVisible(false);
		}
	}
}
