/*
 * Drives the app update flow from messages posted to the version screen. Message 7 carries the
 * fetched version text, 27 starts the APK download with a progress notification, 9 reports
 * progress and finishes at 100, and 10 and 30 end the download with a toast.
 * AppConfig.downloadState is a static flag shared across the app: 27 sets it to 1 and refuses to
 * start while it is 1, and 9 at 100, 10 and 30 reset it to 0.
 */
package com.lornelia.cloudphone;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lornelia.util.FileDownloader;
import com.lornelia.util.AppConfig;
import com.lornelia.util.UpdateNotification;
import com.lornelia.util.DialogUtils;

import java.io.File;

class VersionInfoHandler extends Handler {

	final VersionInfoActivity activity;

	VersionInfoHandler(VersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 7: {
			String strVersionInfo = (String) msg.obj;
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.handleVersionResponse(strVersionInfo);
			break;
		}
		case 9: {
			activity.updateHelper.updateProgress(msg.arg1);
			// arg1 is the percentage passed to updateProgress; only exactly 100 runs the
			// completion steps, so the file is checked once.
			if (msg.arg1 == 100) {
				AppConfig.downloadState = 0;

				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "download"
						+ File.separator + "DL_CLOUD_COMPUTER.apk";
				boolean bIsValid = DialogUtils.isApkOfPackage(activity, activity.getPackageName(), path);
				Intent intent;
				// If the file is not an APK of this app's own package, the notification reopens
				// VersionInfoActivity and the com.lornelia.kill broadcast is sent. Otherwise the
				// installer starts at once and the notification gets an empty intent.
				if (!bIsValid) {
					intent = new Intent(activity,
							VersionInfoActivity.class);

					Intent backIntent = new Intent("com.lornelia.kill");
					activity.sendBroadcast(backIntent);
				} else {
					intent = new Intent();
					Intent installApk = DialogUtils.getInstallIntent(activity, path);
					activity.startActivity(installApk);
				}
				PendingIntent pi = PendingIntent.getActivity(activity, 1, intent, PendingIntent.FLAG_IMMUTABLE);
				activity.updateHelper.setContentIntent(pi);
				activity.updateHelper.complete();
			}
			break;
		}
		case 10: {
			AppConfig.downloadState = 0;
			DialogUtils.showToast(activity, activity.getResources().getString(
							R.string.versioninfo_screen_dlg_download_failed));
			break;
		}
		case 27: {
			// This guards against a second tap: while the state is 1 a download is already under
			// way, and the message is ignored.
			if (AppConfig.downloadState != 1) {
				AppConfig.downloadState = 1;
				activity.updateHelper = new UpdateNotification(activity, null, AppConfig.notificationId);
				activity.updateHelper.init(R.drawable.simple_notification_icon,
						"示例云桌面", R.layout.item_notification);
				activity.updateHelper.show();

				FileDownloader downloader = new FileDownloader(activity.apkUrl,
						"DL_CLOUD_COMPUTER.apk",
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + File.separator
								+ "download", activity.handler);
				downloader.start();
			}
			break;
		}
		case 30: {
			AppConfig.downloadState = 0;
			DialogUtils.showToast(activity, activity.getResources().getString(
					R.string.versioninfo_screen_dlg_has_no_sdcard));
			break;
		}
		default: {
			break;
		}
		}
	}
}
