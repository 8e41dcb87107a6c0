/*
 * Exit button of FileListMainActivity. It broadcasts the kill action first, then starts
 * MainActivity, then finishes this activity.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

class FileListMainExitListener implements View.OnClickListener {
    final FileListMainActivity activity;

    FileListMainExitListener(FileListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent sendIntent = new Intent("com.lornelia.kill");
        activity.sendBroadcast(sendIntent);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
