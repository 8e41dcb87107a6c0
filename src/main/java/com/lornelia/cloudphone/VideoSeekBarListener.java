/*
 * Lets the user seek with the progress bar. While dragging, only the current-time label follows
 * the thumb, and the periodic refresh is paused by removing message 1 so it cannot move the bar
 * back. On release, the video seeks to the chosen position and the refresh resumes.
 */
package com.lornelia.cloudphone;

import android.util.Log;
import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VideoViewPlayingActivity activity;

	VideoSeekBarListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.setTimeText(activity.currentTimeView, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.uiHandler.removeMessages(1);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int seekPosition = seekBar.getProgress();
		activity.videoView.seekTo(seekPosition);
		Log.v("VideoViewPlayingActivity", "seek to " + seekPosition);
		activity.uiHandler.sendEmptyMessage(1);
	}
}
