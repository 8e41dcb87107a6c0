/*
 * Fetches the listing for activity.fatherDir in the background and posts it to the activity's
 * handler as code 8. At the shared root it calls getFileList with an empty directory. When
 * firstFlag is non-null and fatherDir lies under one of the four profile folders, it calls
 * getFilesByType with a type label taken from resources. In every other case it calls getFileList
 * with fatherDir.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class FileListLoader implements Runnable {
    final FileListActivity activity;

    FileListLoader(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String listHtml = "";
        // Only the exact root "VMDIR/<user>/" sets inSharedFolder. Nothing here clears it, so once
        // set it stays true for later runs on the same activity.
        if (activity.fatherDir.equals("VMDIR/" + activity.userName + "/")) {
            activity.inSharedFolder = true;
        }
        if (activity.inSharedFolder) {
            // At the shared root an empty directory is passed instead of fatherDir.
            listHtml = DialogUtils.getFileList(activity, "", activity.userName, activity.rdpServer, activity.webPort);
        } else {
            // The test uses contains, not equals, so a subfolder such as .../Videos/clips also
            // takes the by-type branch while firstFlag is non-null. The checks run in order and
            // the first match wins.
            if ((activity.firstFlag != null) && activity.fatherDir.contains("VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Videos")) {
                listHtml = DialogUtils.getFilesByType(activity.userName, activity.rdpServer, activity.webPort, activity.getResources().getString(R.string.file_list_screen_video));
            } else if ((activity.firstFlag != null) && activity.fatherDir.contains("VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Pictures")) {
                listHtml = DialogUtils.getFilesByType(activity.userName, activity.rdpServer, activity.webPort, activity.getResources().getString(R.string.file_list_screen_img));
            } else if ((activity.firstFlag != null) && activity.fatherDir.contains("VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Documents")) {
                listHtml = DialogUtils.getFilesByType(activity.userName, activity.rdpServer, activity.webPort, activity.getResources().getString(R.string.file_list_screen_doc));
            } else if ((activity.firstFlag != null) && activity.fatherDir.contains("VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Music")) {
                listHtml = DialogUtils.getFilesByType(activity.userName, activity.rdpServer, activity.webPort, activity.getResources().getString(R.string.file_list_screen_music));
            } else {
                listHtml = DialogUtils.getFileList(activity, activity.fatherDir, activity.userName, activity.rdpServer, activity.webPort);
            }
        }
        // With no handler the fetched text is dropped and nothing is posted.
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.obj = listHtml;
            message.what = 8;
            activity.handler.sendMessage(message);
        }
    }
}
