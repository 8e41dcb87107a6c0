/*
 * Finishes the video activity when the close button is tapped; nothing is stopped or saved here
 * first.
 */
package com.lornelia.cloudphone;

import android.view.View;

class VideoCloseClickListener implements View.OnClickListener {

	final VideoViewPlayingActivity activity;

	VideoCloseClickListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
