/*
 * Fetches the listing for FileListMainActivity in the background and posts it as code 8. Unlike
 * FileListLoader it never fetches by type. At the root "VMDIR/<user>/" it sets inSharedFolder and
 * passes an empty directory; otherwise it passes fatherDir. Nothing is posted if the handler is
 * null.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class FileListMainLoader implements Runnable {
    final FileListMainActivity activity;

    FileListMainLoader(FileListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String listHtml;
        if (activity.fatherDir.equals("VMDIR/" + activity.userName + "/")) {
            activity.inSharedFolder = true;
        }
        if (activity.inSharedFolder) {
            listHtml = DialogUtils.getFileList(activity, "", activity.userName, activity.rdpServer, activity.webPort);
        } else {
            listHtml = DialogUtils.getFileList(activity, activity.fatherDir, activity.userName, activity.rdpServer, activity.webPort);
        }
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.obj = listHtml;
            message.what = 8;
            activity.handler.sendMessage(message);
        }
    }
}
