/*
 * Handles a click by broadcasting the kill action, opening MainActivity and closing the file list
 * screen it was built with.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

class FileListExitListener implements View.OnClickListener {
    final FileListActivity activity;

    FileListExitListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent sendIntent = new Intent("com.lornelia.kill");
        activity.sendBroadcast(sendIntent);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing after startActivity removes the file list screen, so going back from
        // MainActivity does not return to it.
        activity.finish();
    }
}
