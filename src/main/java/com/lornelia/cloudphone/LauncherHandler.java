/*
 * Applies messages from background work to the splash screen. Each case reads or writes
 * LauncherActivity fields or calls its methods directly, so the activity must still exist when a
 * message arrives.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * The splash screen's handler: 44 the ad config reply, 45 an ad was clicked, 46 a countdown tick
 * (0 seconds left ends the splash), 9 the clicked ad's app download (100 = done).
 */
class LauncherHandler extends Handler {

	final LauncherActivity activity;

	LauncherHandler(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 44:
			activity.parseAdConfig((String) msg.obj);
			break;
		case 45:
			activity.backFromWeb = true;
			break;
		case 46:
			// A tick that arrives after a skip, or while the activity is finishing, is ignored.
			// This keeps goToNextScreen from running again once the splash is already being left.
			if (activity.skipRequested || activity.isFinishing()) {
				break;
			}
			if (activity.secondsLeft <= 0) {
				activity.goToNextScreen();
			} else if (activity.pendingAd != null) {
				// With a pending ad the button text is left to updateSkipButton. Otherwise the
				// seconds are shown padded with spaces, for example " 3s " when secondsLeft is 3.
				activity.updateSkipButton(activity.pendingAd);
			} else {
				activity.skipButton.setText(" " + activity.secondsLeft + "s ");
			}
			break;
		case 9:
			// Only progress 100 acts; lower values are ignored here. The installer is pointed at a
			// fixed file, LAUNCHER_AD.apk in the launcher folder on external storage, so the
			// download must have saved it there.
			if (msg.arg1 == 100) {
				File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "launcher", "LAUNCHER_AD.apk");
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// The flag starts the package installer as its own task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(install);
			}
			break;
		}
	}
}
