/*
 * Holds one download's data, shared between the download thread, which fills in sizes, progress
 * and state, and the screens that read them. DownloadManager creates the thread and links it in
 * through the package-private setDownloadThread. The thread reads the handler and callback each
 * time it reports, so a screen can swap or clear them while the task runs.
 */
package com.lornelia.entities;

import android.os.Handler;

/**
 * A file download: its address, the file on the device, its sizes and progress (0 to 500, where
 * 500 is done) and its state: 0 waiting, 1 paused, 2 finished, 3 failed, 4 downloading. The
 * handler and callback belong to the screen that shows the task; the thread runs it.
 */
public class DownloadEntity {

	/**
	 * DownloadThread's progress formula stops at 499, so only a completed download reaches this
	 * value.
	 */
	public static final int FINISHED_PROGRESS = 500;

	private final String url;
	private final String fileName;
	private final String filePath;
	private long totalSize;
	private long downloadedSize;
	private int progress;
	/**
	 * volatile because the download thread writes the state while other threads read it.
	 */
	private volatile int state;
	/**
	 * transient fields are skipped by Java serialization; only the plain data fields would be
	 * written.
	 */
	private transient Handler handler;
	private transient DownloadCallback callback;
	private transient DownloadThread downloadThread;

	public DownloadEntity(String url, String fileName, String filePath) {
		this.url = url;
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public DownloadCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public DownloadThread getDownloadThread() {
		return downloadThread;
	}

	void setDownloadThread(DownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}
}
