/*
 * Stand-in for the Baidu player's video view (the cyberplayer SDK can't be had here, and a renderer
 * is not rebuilt): it shows no picture. start() reads the video's length with the platform's
 * MediaMetadataRetriever, reports prepared, then plays by its own clock: position and length in
 * seconds, pause, resume, seek, and completion when the clock reaches the end or playback is stopped
 * (the position reached is kept; a start still preparing is dropped). A source whose length can't be read is reported as an error (302,
 * invalid input file). Callbacks come on the main thread.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class BVideoView extends View {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	private final Handler clock = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private String path;
	private boolean prepared;
	private boolean playing;
	private int duration;
	/** The position (seconds) when the clock last started or stopped. */
	private int position;
	private long startedAt;

	private final Runnable complete = new Runnable() {
		public void run() {
			synchronized (BVideoView.this) {
				position = duration;
				playing = false;
			}
			if (completionListener != null) {
				completionListener.onCompletion();
			}
		}
	};

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The access and secret keys are dropped here; the Baidu player needs them set before it will
	 * play a source.
	 */
	public static void setAKSK(String accessKey, String secretKey) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	/**
	 * The listener is not kept, so no info events (buffering start and end, for example) ever
	 * arrive, where the Baidu player reports them through it.
	 */
	public void setOnInfoListener(OnInfoListener l) {
	}

	/**
	 * Not kept either: no buffering percentage is ever reported, where the Baidu player calls this
	 * listener while it fills its cache.
	 */
	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
	}

	/** 0 hardware, 1 software decoding; nothing is decoded here. */
	public void setDecodeMode(int mode) {
	}

	public void showCacheInfo(boolean show) {
	}

	public synchronized void setVideoPath(String videoPath) {
		path = videoPath;
	}

	/** Prepares the source and plays it from the position that seekTo asked for (else 0). */
	public void start() {
		clock.post(new Runnable() {
			public void run() {
				int length = readDuration();
				if (length < 0) {
					if (errorListener != null) {
						errorListener.onError(302, 0);
					}
					return;
				}
				synchronized (BVideoView.this) {
					duration = length;
					position = Math.min(position, duration);
					prepared = true;
				}
				if (preparedListener != null) {
					preparedListener.onPrepared();
				}
				synchronized (BVideoView.this) {
					if (prepared && !playing) {
						play();
					}
				}
			}
		});
	}

	/** The length in seconds, -1 when it can't be read. */
	private int readDuration() {
		String source;
		synchronized (this) {
			source = path;
		}
		if (source == null) {
			return -1;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (source.startsWith("http")) {
				retriever.setDataSource(source, new HashMap<String, String>());
			} else {
				retriever.setDataSource(source);
			}
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? -1 : (int) (Long.parseLong(ms) / 1000);
		} catch (RuntimeException e) {
			return -1;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
	}

	private void play() {
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		clock.removeCallbacks(complete);
		clock.postDelayed(complete, (duration - position) * 1000L);
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return Math.min(duration, position + (int) ((SystemClock.uptimeMillis() - startedAt) / 1000));
	}

	public synchronized int getDuration() {
		return duration;
	}

	public synchronized void pause() {
		position = getCurrentPosition();
		playing = false;
		clock.removeCallbacks(complete);
	}

	public synchronized void resume() {
		if (prepared && !playing) {
			play();
		}
	}

	/** Seconds; before the source is prepared it sets where playing starts. */
	public synchronized void seekTo(int seconds) {
		position = Math.max(0, prepared ? Math.min(seconds, duration) : seconds);
		if (playing) {
			play();
		}
	}

	/** Stops at the position reached (a start still preparing ends too) and reports completion. */
	public synchronized void stopPlayback() {
		position = getCurrentPosition();
		playing = false;
		prepared = false;
		clock.removeCallbacksAndMessages(null);
		if (completionListener != null) {
			completionListener.onCompletion();
		}
	}
}
