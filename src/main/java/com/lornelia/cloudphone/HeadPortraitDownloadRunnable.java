/*
 * Downloads the avatar from the given URL into headportrait.jpg under the download folder of
 * external storage. FileDownloader is given the Mine activity's handler, and MineHandler shows the
 * avatar when it receives what 9 with arg1 equal to 100.
 */
package com.lornelia.cloudphone;

import android.os.Environment;

import java.io.File;

import com.lornelia.util.FileDownloader;

class HeadPortraitDownloadRunnable implements Runnable {

    final MineActivity activity;
    private final String url;

    HeadPortraitDownloadRunnable(MineActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        final String destDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "download";
        new FileDownloader(this.url, "headportrait.jpg", destDir, activity.handler).start();
    }
}
