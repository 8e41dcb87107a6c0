/*
 * Turns results posted to FileListActivity's handler into screen updates. FileListLoader posts
 * code 8 with the listing text. On that code this handler does four things in order: it rebuilds
 * fileItems, lets the activity parse the text, binds a new FileListAdapter and saves the list
 * under fatherDir. Code 9 reports download progress through the shared DownloadManager. Codes 2
 * and 10 only show messages.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornelia.adapter.FileListAdapter;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;
import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;

import java.util.HashMap;
import java.util.Map;

class FileListHandler extends Handler {
    final FileListActivity activity;
    FileListHandler(FileListActivity  activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes: 2 is a network error, 8 is a loaded listing, 9 is download progress (arg1 is the
        // task, arg2 the progress) and 10 is a failed download. Any other code is ignored.
        switch (msg.what) {
            case 2: {
                DialogUtils.showErrorDialog(activity, activity.getResources().getString(R.string.dlg_error_bad_network));
                break;
            }
            case 8: {
                // The loading dialog may never have been shown or may already be closed, so it is
                // dismissed only when it exists and is visible.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                String listHtml = (String)msg.obj;
                // An empty string leaves the current list, adapter and saved copy unchanged,
                // though the dialog above is still dismissed.
                if (!listHtml.equals("")) {
                    activity.fileItems.clear();
                    // At the shared root, four shortcut rows go first: videos, pictures, documents
                    // and music. Each has action "3" and points into the user's profile; for user
                    // "bob" the video row points to VMDIR/bob/C/Users/bob/Videos. FileListLoader
                    // tests these same paths to choose a fetch by type.
                    if (activity.inSharedFolder) {
                        Map<String, Object> videoShortCut = new HashMap<String, Object>();
                        videoShortCut.put("filename", activity.getResources().getString(R.string.file_list_screen_videos));
                        videoShortCut.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Videos");
                        videoShortCut.put("action", "3");
                        videoShortCut.put("filetype", "2");
                        videoShortCut.put("filesize", "");
                        activity.fileItems.add(videoShortCut);

                        Map<String, Object> photo = new HashMap<String, Object>();
                        photo.put("filename", activity.getResources().getString(R.string.file_list_screen_imgs));
                        photo.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Pictures");
                        photo.put("action", "3");
                        photo.put("filetype", "3");
                        photo.put("filetime", "");
                        photo.put("filesize", "");
                        activity.fileItems.add(photo);
                        Map<String, Object> doc = new HashMap<String, Object>();
                        doc.put("filename", activity.getResources().getString(R.string.file_list_screen_docs));
                        doc.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Documents");
                        doc.put("action", "3");
                        doc.put("filetype", "4");
                        doc.put("filesize", "");
                        activity.fileItems.add(doc);
                        Map<String, Object> music = new HashMap<String, Object>();
                        music.put("filename", activity.getResources().getString(R.string.file_list_screen_musics));
                        music.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Music");
                        music.put("action", "3");
                        music.put("filetype", "1");
                        music.put("filetime", "");
                        music.put("filesize", "");
                        activity.fileItems.add(music);
                    }
                    // Parsed entries are added after any shortcut rows, so the empty check below
                    // counts the shortcuts too.
                    activity.extractFileList(listHtml);
                    if (activity.fileItems.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.INVISIBLE);
                    }
                    // A new adapter is built on every listing and kept on the activity, because
                    // case 9 later calls notifyDataSetChanged on it.
                    activity.adapter = new FileListAdapter(activity.fileItems, activity, activity.handler, activity.userName, activity.rdpServer, activity.webPort);
                    activity.listView.setAdapter(activity.adapter);
                    // The saved list is keyed by fatherDir and includes the shortcut rows.
                    PrefsUtils.saveFileList(activity.fileItems, activity, activity.fatherDir);
                }
                break;
            }
            case 9: {
                int currentProgress = msg.arg2;
                // Only FINISHED_PROGRESS sets state 2 on the entry at arg1 in getTasks(). Every
                // progress message, finished or not, redraws the list. This assumes a code 8 has
                // already set adapter.
                if (currentProgress == DownloadEntity.FINISHED_PROGRESS) {
                    DownloadManager.getInstance().getTasks().get(msg.arg1).setState(2);
                }
                activity.adapter.notifyDataSetChanged();
                break;
            }
            case 10: {
                DialogUtils.showMessage(activity, activity.getResources().getString(R.string.file_list_screen_download_failed));
                break;
            }
        }
    }

}
