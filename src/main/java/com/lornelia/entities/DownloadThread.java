/*
 * Runs one task's HTTP download on its own thread. It picks a resume offset, asks for that byte
 * range, then appends to the file or rewrites it while posting progress. Each block's write and
 * size update happen together under the task's lock, and the same lock guards the offset read, so
 * a restarted thread sees a size that matches the file. At the end it sets state 2 or 3, reports
 * once more and calls the callback; a stopped thread does none of this.
 */
package com.lornelia.entities;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a task's file, asking only for the bytes not yet on the device. Each step of progress
 * goes to the task's handler as what 9 (arg1 the task's index, arg2 its progress). setRunning(false)
 * stops it after the current block without changing the task's state.
 */
public class DownloadThread extends Thread {

	private final DownloadEntity task;
	private volatile boolean running = true;

	DownloadThread(DownloadEntity task) {
		this.task = task;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			File file = new File(task.getFilePath());
			file.getParentFile().mkdirs();
			long from;
			synchronized (task) {
				// Resumes from the smaller of the recorded size and the file's length: a recorded
				// 5000 bytes with a 4096-byte file resumes at 4096.
				from = file.exists() ? Math.min(task.getDownloadedSize(), file.length()) : 0;
			}
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Range", "bytes=" + from + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			// 200 means the server ignored the range and is sending the whole file, so from
			// becomes 0 and the file is opened without append.
			if (code == HttpURLConnection.HTTP_OK) {
				from = 0;
			}
			task.setTotalSize(from + conn.getContentLength());
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, from > 0);
			byte[] buf = new byte[8192];
			int n;
			try {
				synchronized (task) {
					task.setDownloadedSize(from);
				}
				while ((n = in.read(buf)) > 0) {
					synchronized (task) {
						// The flag is checked before writing, so a block read after
						// setRunning(false) is dropped; the finally blocks still close both
						// streams and the connection.
						if (!running) {
							return;
						}
						out.write(buf, 0, n);
						task.setDownloadedSize(task.getDownloadedSize() + n);
					}
					// Scales to 0..499 so that 500 can mean completion only, e.g. 250 of 1000
					// bytes gives 250 * 499 / 1000 = 124. Math.max keeps the divisor at least 1.
					int progress = (int) (task.getDownloadedSize() * 499 / Math.max(1, task.getTotalSize()));
					if (progress != task.getProgress()) {
						task.setProgress(progress);
						report();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!running) {
				return;
			}
			task.setProgress(DownloadEntity.FINISHED_PROGRESS);
			task.setState(2);
		} catch (Exception e) {
			if (!running) {
				return;
			}
			task.setState(3);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		report();
		DownloadCallback callback = task.getCallback();
		if (callback != null) {
			callback.onEnd(task);
		}
	}

	private void report() {
		Handler handler = task.getHandler();
		if (handler != null) {
			// arg1 is the task's current position in the manager's list, or -1 if it has been
			// removed.
			handler.obtainMessage(9, DownloadManager.getInstance().getTasks().indexOf(task), task.getProgress()).sendToTarget();
		}
	}
}
