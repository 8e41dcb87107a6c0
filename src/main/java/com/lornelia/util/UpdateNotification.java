/*
 * Builds one progress notification and posts it again under the same id whenever its state
 * changes. init must run before anything else, because it creates the builder and the custom
 * RemoteViews that show, updateProgress, setContentIntent and complete all write into. Each update
 * changes both the custom views and the builder's own progress, then show posts again, so the
 * earlier notification is replaced rather than added.
 */
package com.lornelia.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.lornelia.cloudphone.R;

/**
 * The notification that shows a download's progress (the app's update): init with its icon, title
 * and layout, show, then updateProgress for each percent and complete at the end.
 */
public class UpdateNotification {

	private static final String CHANNEL = "download";

	private final Activity activity;
	private final int notificationId;
	private final NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;

	public UpdateNotification(Activity activity, Object owner, int notificationId) {
		this.activity = activity;
		this.notificationId = notificationId;
		this.manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void init(int iconRes, String title, int layoutRes) {
		// From Android O a notification needs a channel, and low importance keeps the repeated
		// progress updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(activity, CHANNEL);
		} else {
			builder = new Notification.Builder(activity);
		}
		views = new RemoteViews(activity.getPackageName(), layoutRes);
		views.setImageViewResource(R.id.notification_icon, iconRes);
		views.setTextViewText(R.id.notification_title, title);
		views.setTextViewText(R.id.notification_text, activity.getString(R.string.update_downloading));
		// setContent makes the custom layout the notification's view, and ongoing keeps the user
		// from swiping it away mid-download.
		builder.setSmallIcon(iconRes).setContentTitle(title).setOngoing(true).setContent(views);
	}

	public void show() {
		manager.notify(notificationId, builder.build());
	}

	public void updateProgress(int percent) {
		views.setProgressBar(R.id.notification_progress, 100, percent, false);
		views.setTextViewText(R.id.notification_text, activity.getString(R.string.update_downloading) + " " + percent + "%");
		builder.setProgress(100, percent, false);
		show();
	}

	public void setContentIntent(PendingIntent intent) {
		builder.setContentIntent(intent);
	}

	public void complete() {
		views.setProgressBar(R.id.notification_progress, 100, 100, false);
		views.setTextViewText(R.id.notification_text, activity.getString(R.string.update_download_done));
		// setProgress(0, 0, false) removes the standard progress bar. Once it is no longer
		// ongoing, the notification can be dismissed and goes away when tapped.
		builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
		show();
	}
}
