/*
 * Dispatches MainActivity's messages on the thread it was created on and keeps no state of its
 * own. Its 10 and 30 cases reset AppConfig.downloadState to 0, so a later update now can start
 * again.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;

/**
 * The main screen's replies: 6 the re-login, 7 the update check, 27 "update now", and the update
 * download's 9 (arg1 percent), 10 (failed) and 30 (no storage).
 */
class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			// Replies are trimmed before handling, so MainActivity's empty check also catches a
			// reply that is only whitespace, such as a single newline.
			activity.handleLoginResult(msg.obj.toString().trim());
			break;
		case 7:
			activity.handleUpdateCheck(msg.obj.toString().trim());
			break;
		case 9:
			activity.updateDownloadProgress(msg.arg1);
			break;
		case 10:
			AppConfig.downloadState = 0;
			DialogUtils.showToast(activity, activity.getString(R.string.versioninfo_screen_dlg_download_failed));
			break;
		case 27:
			activity.downloadUpdate();
			break;
		case 30:
			AppConfig.downloadState = 0;
			DialogUtils.showToast(activity, activity.getString(R.string.versioninfo_screen_dlg_has_no_sdcard));
			break;
		default:
			break;
		}
	}
}
