/*
 * Restarts the waiting tasks and then stops itself; the downloads carry on in their own threads
 * after the service is gone.
 */
package com.lornelia.entities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Starts every download task that is waiting (state 0): after a network change and after boot. */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (DownloadEntity task : DownloadManager.getInstance().getTasks()) {
			if (task.getState() == 0) {
				DownloadManager.getInstance().start(task);
			}
		}
		// stopSelf(startId) stops the service only if no newer start request has arrived, and
		// START_NOT_STICKY keeps the system from restarting it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
