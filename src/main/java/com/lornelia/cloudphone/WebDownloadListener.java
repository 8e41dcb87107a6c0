/*
 * Sends WebView downloads out of the app by passing their address on as a plain view request.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A file that a page starts to download is handed to the system's downloader (browser). */
class WebDownloadListener implements DownloadListener {

	final WebViewActivity activity;

	WebDownloadListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Only the address is used; the user agent, content disposition, type and length are
		// dropped. With no app to handle the address, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
