/*
 * Checks VideoViewPlayingActivity on a ten-minute file: resuming from a saved position, play and
 * pause, seeking, hiding the controls, saving the position on close, and pausing across leaving
 * and coming back. Time moves only through idle, which advances the main looper's clock, and app
 * code reads that clock, so positions move exactly with it. Positions, the progress bar and
 * VideoPrefs values are all whole seconds: 600000 ms of metadata shows as 600 and as "10:00".
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** App classes are instrumented so that their clock (System.currentTimeMillis) is the looper's. */
@Config(instrumentedPackages = "com.lornelia.cloudphone")
public class WebVideoTest extends AppTestBase {

	/**
	 * The same path is used in the metadata, the intent and the saved list, so the saved entry
	 * matches the opened file.
	 */
	private static final String PATH = "/sdcard/movies/trip.mp4";

	/**
	 * Kept so that tests can drive the lifecycle (pause, stop, restart, destroy) after play.
	 */
	private ActivityController<VideoViewPlayingActivity> controller;

	/** Opens the ten-minute video as the file manager does and waits until it plays. */
	private VideoViewPlayingActivity play() {
		ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
		Intent intent = new Intent(app, VideoViewPlayingActivity.class).setData(Uri.parse("file://" + PATH));
		controller = Robolectric.buildActivity(VideoViewPlayingActivity.class, intent).setup();
		VideoViewPlayingActivity video = controller.get();
		waitFor(() -> video.videoView.isPlaying());
		return video;
	}

	/** Lets the clock run; the screen's position updates come every 200 ms. */
	private static void idle(double seconds) {
		// 5.3 s becomes 5300 ms; the extra fraction lets a position update fall after the whole
		// second, before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static void key(VideoViewPlayingActivity video, int code) {
		video.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private String saved(String key) {
		// Entry 0 of the saved list, so the list must not be empty.
		return VideoPrefs.getVideoList(app).get(0).get(key);
	}

	@Test
	public void playsFromTheSavedPosition() {
		Map<String, String> trip = new HashMap<>();
		trip.put(VideoPrefs.KEY_VIDEO_PATH, PATH);
		// A saved entry 90 s into a 600 s video, with the list count stored next to it.
		trip.put(VideoPrefs.KEY_CURRENT_POSITION, "90");
		trip.put(VideoPrefs.KEY_DURATION, "600");
		VideoPrefs.saveVideo(trip, 0, app);
		VideoPrefs.saveString(VideoPrefs.KEY_VIDEO_NUM, "1", app);
		VideoViewPlayingActivity video = play();
		idle(5.3);
		// 90 + 5 = 95 s, shown as 01:35.
		assertEquals(95, video.videoView.getCurrentPosition());
		assertEquals("01:35", video.currentTimeView.getText().toString());
		assertEquals("10:00", video.totalTimeView.getText().toString());
		assertEquals("trip.mp4", ((TextView) video.findViewById(R.id.video_name)).getText().toString());
		// Opening a saved path reuses its entry instead of adding a second one.
		assertEquals(1, VideoPrefs.getVideoList(app).size());
	}

	@Test
	public void playAndPause() {
		VideoViewPlayingActivity video = play();
		video.playButton.performClick();
		assertFalse(video.videoView.isPlaying());
		idle(3);
		// While paused, the position stays at 0 as 3 s pass.
		assertEquals(0, video.videoView.getCurrentPosition());
		video.playButton.performClick();
		idle(3);
		assertTrue(video.videoView.isPlaying());
		// After playing again, it reads 3 once 3 s have passed.
		assertEquals(3, video.videoView.getCurrentPosition());
	}

	@Test
	public void seekStepsAPercentOfTheVideo() {
		VideoViewPlayingActivity video = play();
		idle(10.3);
		// One step is 1% of 600 s, that is 6 s: 10 + 6 = 16, and two steps back give 16 - 12 = 4.
		key(video, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(16, video.videoView.getCurrentPosition());
		key(video, KeyEvent.KEYCODE_DPAD_LEFT);
		key(video, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(4, video.videoView.getCurrentPosition());
		// The bar follows seeks on the same seconds scale.
		assertEquals(4, video.progressBar.getProgress());
		// dragging the bar seeks to where it is let go
		video.progressBar.setProgress(300);
		// The seek is triggered through onStopTrackingTouch, so the test calls it after setting
		// the bar.
		shadowOf(video.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(video.progressBar);
		assertEquals(300, video.videoView.getCurrentPosition());
		assertEquals("05:00", video.currentTimeView.getText().toString());
	}

	@Test
	public void controlsHideAfterAWhileAndATapShowsThem() {
		VideoViewPlayingActivity video = play();
		View controls = video.findViewById(R.id.controlbar);
		assertEquals(View.VISIBLE, controls.getVisibility());
		idle(11);
		// Within 11 s the controls hide on their own.
		assertEquals(View.INVISIBLE, controls.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A down event followed by an up event counts as one tap.
		video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, controls.getVisibility());
		video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(11);
		assertEquals(View.INVISIBLE, controls.getVisibility());
	}

	@Test
	public void closeSavesThePosition() {
		VideoViewPlayingActivity video = play();
		idle(42);
		video.findViewById(R.id.btn_return).performClick();
		assertTrue(video.isFinishing());
		// The saved values are read only after the full teardown.
		controller.pause().stop().destroy();
		assertEquals("42", saved(VideoPrefs.KEY_CURRENT_POSITION));
		assertEquals(PATH, saved(VideoPrefs.KEY_VIDEO_PATH));
		assertFalse(video.videoView.isPlaying());
		// One more second passes without changing the saved value, so no update runs after close.
		idle(1);
		assertEquals("42", saved(VideoPrefs.KEY_CURRENT_POSITION));
		// A new screen for the same file resumes at 42.
		assertEquals(42, play().videoView.getCurrentPosition());
	}

	@Test
	public void aNameWithAPercentSignIsShown() {
		// Uri.fromFile encodes the % sign as %25; the title must show the decoded name.
		Intent intent = new Intent(app, VideoViewPlayingActivity.class).setData(Uri.fromFile(new File("/sdcard/100%.mp4")));
		VideoViewPlayingActivity video = Robolectric.buildActivity(VideoViewPlayingActivity.class, intent).setup().get();
		assertEquals("100%.mp4", ((TextView) video.findViewById(R.id.video_name)).getText().toString());
	}

	@Test
	public void leavingWhileItLoadsStopsItAndComingBackPlays() throws InterruptedException {
		ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
		Intent intent = new Intent(app, VideoViewPlayingActivity.class).setData(Uri.parse("file://" + PATH));
		controller = Robolectric.buildActivity(VideoViewPlayingActivity.class, intent).create().start().resume();
		VideoViewPlayingActivity video = controller.get();
		// the player's thread has asked the player to start; it is still preparing
		for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle() && !video.videoView.isPlaying(); i++) {
			Thread.sleep(5);
		}
		controller.pause().stop();
		idle(5);
		// Five seconds later, it has not started on its own while stopped.
		assertFalse(video.videoView.isPlaying());
		controller.restart().resume();
		waitFor(() -> video.videoView.isPlaying());
	}

	@Test
	public void leavingAndComingBackPlaysOn() {
		VideoViewPlayingActivity video = play();
		idle(20);
		controller.pause().stop();
		idle(5);
		controller.restart().resume();
		waitFor(() -> video.videoView.isPlaying());
		// Nothing moved while the screen was away, so playback resumes at 20.
		assertEquals(20, video.videoView.getCurrentPosition());
	}
}
