/*
 * Opens DownloadListActivity from FileListActivity without finishing it, so the back key returns
 * to the list.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

class FileListOpenDownloadsListener implements View.OnClickListener {
    final FileListActivity activity;

    FileListOpenDownloadsListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DownloadListActivity.class);
        activity.startActivity(intent);
    }
}
