/*
 * Updates the video screen by message code. Message 1 refreshes the time labels and progress bar,
 * saves position and duration, and posts itself again. Message 2 shows the buffering percent from
 * arg1, 3 shows the cache view at 0%, and 4 hides it.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoPlayingHandler extends Handler {

	final VideoViewPlayingActivity activity;

	VideoPlayingHandler(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			int currentPosition = activity.videoView.getCurrentPosition();
			int duration = activity.videoView.getDuration();
			activity.setTimeText(activity.currentTimeView, currentPosition);
			activity.setTimeText(activity.totalTimeView, duration);

			activity.videoInfo.put("videoCurrentPosition",
					String.valueOf(currentPosition));
			activity.videoInfo.put("videoDuration",
					String.valueOf(duration));
			// Saving on every tick keeps the stored position at most about one 200 ms interval
			// behind playback.
			VideoPrefs.saveVideo(activity.videoInfo, activity.videoIndex,
					activity);

			activity.progressBar.setMax(duration);
			activity.progressBar.setProgress(currentPosition);

			// Posting message 1 again after 200 ms forms the refresh loop; VideoSeekBarListener
			// pauses it by removing message 1 and restarts it by sending a fresh one.
			activity.uiHandler.sendEmptyMessageDelayed(1, 200);
			break;
		}
		case 2: {
			activity.cacheText.setText("正在缓冲 " + msg.arg1 + "%");
			break;
		}
		case 3: {
			activity.cacheText.setText("正在缓冲 0%");
			activity.cacheView.setVisibility(View.VISIBLE);
			break;
		}
		case 4: {
			activity.cacheView.setVisibility(View.INVISIBLE);
			break;
		}
		}
	}
}
