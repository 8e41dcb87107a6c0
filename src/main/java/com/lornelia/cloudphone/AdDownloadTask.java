/*
 * Clears the launcher folder, streams the URL's body into ad.zip there in 8 KB chunks, and calls
 * activity.unzipAd only when the whole copy succeeds.
 */
package com.lornelia.cloudphone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the ad package (a zip) into the splash's launcher folder, then unpacks it. */
class AdDownloadTask implements Runnable {

	final LauncherActivity activity;
	final String url;

	AdDownloadTask(LauncherActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		File dir = new File(activity.launcherPath);
		// Deleting first means no earlier ad's files sit next to the new zip.
		activity.deleteRecursively(dir);
		dir.mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(dir, "ad.zip"));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			// Any failure returns before unzipAd, so a partial zip is never unpacked; disconnect
			// still runs in finally.
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		activity.unzipAd();
	}
}
