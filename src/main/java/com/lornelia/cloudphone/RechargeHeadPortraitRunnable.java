/*
 * Downloads the avatar from the given URL into headportrait.jpg under the download folder of
 * external storage. FileDownloader is given the recharge activity's handler, and RechargeHandler
 * shows the avatar when it receives what 9 with arg1 equal to 100.
 */
package com.lornelia.cloudphone;

import android.os.Environment;

import java.io.File;

import com.lornelia.util.FileDownloader;

class RechargeHeadPortraitRunnable implements Runnable {

    final RechargeActivity activity;
    private final String url;

    RechargeHeadPortraitRunnable(RechargeActivity activity, String url) {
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
