/*
 * Sends the ad id and action through DialogUtils.reportAdEvent on whatever thread runs this task.
 * No reply is read and nothing is posted back.
 */
package com.lornelia.cloudphone;

import android.content.Context;

import com.lornelia.util.DialogUtils;

/** Reports an event on a splash ad to the backend. */
class StatisticsTask implements Runnable {

	final Context context;
	final String adId;
	final String action;

	StatisticsTask(Context context, String adId, String action) {
		this.context = context;
		this.adId = adId;
		this.action = action;
	}

	@Override
	public void run() {
		DialogUtils.reportAdEvent(adId, action);
	}
}
