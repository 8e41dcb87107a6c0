/*
 * Downloads the image at activity.shareImageUrl into the download folder on external storage as
 * ShareImg.jpg. It hands activity.handler to FileDownloader, whose start() call begins the
 * transfer.
 */
package com.lornelia.cloudphone;

import android.os.Environment;

import com.lornelia.util.FileDownloader;

import java.io.File;

class ShareImageDownloadRunnable implements Runnable {

	final ShareCodeActivity activity;

	ShareImageDownloadRunnable(ShareCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FileDownloader downloader = new FileDownloader(activity.shareImageUrl,
				"ShareImg.jpg",
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "download",
				activity.handler);
		downloader.start();
	}

}
