/*
 * Runs one HTTP GET on its own thread, streaming the body to a file and turning byte counts into
 * percent messages for the caller's handler. The storage check comes first, then the folder is
 * made and the connection opened. A non-200 reply or any exception ends in a single failure
 * message, and the finally block always disconnects the connection.
 */
package com.lornelia.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url to dirPath/fileName on its own thread and reports to the handler: what 9 with
 * arg1 = percent (100 when done), what 10 on failure, what 30 when there is no external storage.
 */
public class FileDownloader extends Thread {

	private final String tag;
	private final String url;
	private final String fileName;
	private final String dirPath;
	private final Handler handler;

	public FileDownloader(String url, String fileName, String dirPath, Handler handler) {
		this("", url, fileName, dirPath, handler);
	}

	public FileDownloader(String tag, String url, String fileName, String dirPath, Handler handler) {
		this.tag = tag;
		this.url = url;
		this.fileName = fileName;
		this.dirPath = dirPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			send(30, 0);
			return;
		}
		HttpURLConnection conn = null;
		try {
			File dir = new File(dirPath);
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// Content length is -1 when the server sends none, and progress then stays at 0 until
			// the final 100.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buf = new byte[8192];
			long done = 0;
			// Starting at -1 means the first chunk always sends a message.
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Scaling by 99 keeps the loop from reporting 100 before the streams are closed:
				// with total 1000 and done 500 this gives 49, and 1000 of 1000 gives 99.
				int percent = total > 0 ? (int) (done * 99 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					send(9, percent);
				}
			}
			out.close();
			in.close();
			send(9, 100);
		} catch (Exception e) {
			LogUtils.log("FileDownloader", tag + " " + url + ": " + e);
			send(10, 0);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void send(int what, int percent) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.arg1 = percent;
			handler.sendMessage(msg);
		}
	}
}
