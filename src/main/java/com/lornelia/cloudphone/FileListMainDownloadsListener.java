/*
 * Opens DownloadListActivity. The file list screen is not finished, so it stays beneath the new
 * screen.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

class FileListMainDownloadsListener implements View.OnClickListener {
    final FileListMainActivity activity;

    FileListMainDownloadsListener(FileListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DownloadListActivity.class);
        activity.startActivity(intent);
    }
}
