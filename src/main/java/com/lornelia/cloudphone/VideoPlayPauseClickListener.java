/*
 * Toggles playback from the play button. While playing, it pauses and shows the play icon;
 * otherwise it resumes and shows the pause icon, so the icon always offers the next action.
 */
package com.lornelia.cloudphone;

import android.view.View;

class VideoPlayPauseClickListener implements View.OnClickListener {

	final VideoViewPlayingActivity activity;

	VideoPlayPauseClickListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.videoView.isPlaying()) {
			activity.playButton.setImageResource(R.drawable.play_btn_style);
			activity.videoView.pause();
		} else {
			activity.playButton.setImageResource(R.drawable.pause_btn_style);
			activity.videoView.resume();
		}
	}
}
