/*
 * Turns results posted to FileListMainActivity's handler into updates of its two lists, files and
 * systemFiles. On code 8 it clears both lists and, at the shared root, puts four shortcut rows
 * tagged "first" at the head of files. extractFileList then fills both lists. Each list view gets
 * its own new FileListAdapter and height, and each list is saved under fatherDir by name. Code 9
 * stores finished progress in an entry of files. Codes 2 and 10 only show messages.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornelia.adapter.FileListAdapter;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;
import com.lornelia.entities.DownloadEntity;

import java.util.HashMap;
import java.util.Map;

class FileListMainHandler extends Handler {
    final FileListMainActivity activity;

    FileListMainHandler(FileListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes: 2 is a network error, 8 is a loaded listing, 9 is download progress and 10 is a
        // failed download. Other codes are ignored.
        switch (msg.what) {
            case 2: {
                DialogUtils.showErrorDialog(activity, activity.getResources().getString(R.string.dlg_error_bad_network));
                break;
            }
            case 8: {
                // The dialog is dismissed only if it exists and is showing.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                String listHtml = (String) msg.obj;
                // An empty listing keeps both previous lists, their adapters and their saved
                // copies.
                if (!listHtml.equals("")) {
                    activity.files.clear();
                    activity.systemFiles.clear();
                    // These are the same four shortcut rows as in FileListHandler, plus a "first"
                    // entry. For user "ann" the picture row points to
                    // VMDIR/ann/C/Users/ann/Pictures.
                    if (activity.inSharedFolder) {
                        Map<String, Object> videoShortCut = new HashMap<String, Object>();
                        videoShortCut.put("filename", activity.getResources().getString(R.string.file_list_screen_videos));
                        videoShortCut.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Videos");
                        videoShortCut.put("action", "3");
                        videoShortCut.put("filetype", "2");
                        videoShortCut.put("filesize", "");
                        videoShortCut.put("first", "first");
                        activity.files.add(videoShortCut);

                        Map<String, Object> photo = new HashMap<String, Object>();
                        photo.put("filename", activity.getResources().getString(R.string.file_list_screen_imgs));
                        photo.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Pictures");
                        photo.put("action", "3");
                        photo.put("filetype", "3");
                        photo.put("filetime", "");
                        photo.put("filesize", "");
                        photo.put("first", "first");
                        activity.files.add(photo);

                        Map<String, Object> doc = new HashMap<String, Object>();
                        doc.put("filename", activity.getResources().getString(R.string.file_list_screen_docs));
                        doc.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Documents");
                        doc.put("action", "3");
                        doc.put("filetype", "4");
                        doc.put("filesize", "");
                        doc.put("first", "first");
                        activity.files.add(doc);

                        Map<String, Object> music = new HashMap<String, Object>();
                        music.put("filename", activity.getResources().getString(R.string.file_list_screen_musics));
                        music.put("fileinputdir", "VMDIR/" + activity.userName + "/C/Users/" + activity.userName + "/Music");
                        music.put("action", "3");
                        music.put("filetype", "1");
                        music.put("filetime", "");
                        music.put("filesize", "");
                        music.put("first", "first");
                        activity.files.add(music);
                    }
                    activity.extractFileList(listHtml);
                    // The empty view shows only when both lists are empty. Otherwise it is removed
                    // with GONE and listLayout is shown. Nothing here hides listLayout again.
                    if (activity.files.size() == 0 && activity.systemFiles.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                        activity.listLayout.setVisibility(View.VISIBLE);
                    }
                    activity.mainListView.setAdapter(new FileListAdapter(activity.files, activity, activity.handler, activity.userName, activity.rdpServer, activity.webPort));
                    // setListViewHeight runs after setAdapter so that it acts on the adapter just
                    // set.
                    DialogUtils.setListViewHeight(activity.mainListView);
                    activity.systemListView.setAdapter(new FileListAdapter(activity.systemFiles, activity, activity.handler, activity.userName, activity.rdpServer, activity.webPort));
                    DialogUtils.setListViewHeight(activity.systemListView);
                    // Both lists are saved under the same fatherDir and are told apart by the
                    // names "files" and "systemfiles".
                    PrefsUtils.saveNamedFileList(activity.files, activity, activity.fatherDir, "files");
                    PrefsUtils.saveNamedFileList(activity.systemFiles, activity, activity.fatherDir, "systemfiles");
                }
                break;
            }
            case 9: {
                // arg1 is used as an index into files and arg2 as the progress. Only
                // FINISHED_PROGRESS is written, under "progress". No redraw follows here.
                int downloadedTaskId = msg.arg1;
                int currentProgress = msg.arg2;
                if (currentProgress == DownloadEntity.FINISHED_PROGRESS) {
                    Map<String, Object> taskMap = activity.files.get(downloadedTaskId);
                    taskMap.put("progress", currentProgress);
                }
                break;
            }
            case 10: {
                DialogUtils.showMessage(activity, activity.getResources().getString(R.string.file_list_screen_download_failed));
                break;
            }
        }
    }

}
