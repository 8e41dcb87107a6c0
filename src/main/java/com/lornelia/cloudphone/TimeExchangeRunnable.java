/*
 * Exchanges the activity's selectedHours through DialogUtils.exchangeTime off the UI thread and
 * posts the raw reply as what 53.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

// 检查通过后兑换时长
class TimeExchangeRunnable implements Runnable {
	final ChangeTimeActivity activity;

	TimeExchangeRunnable(ChangeTimeActivity changeTimeActivity) {
		this.activity = changeTimeActivity;
	}

	@Override
	public void run() {
		System.out.println("RS~~~strTime~~~");
		// selectedHours is read when the thread runs, so it must be set before the thread starts.
		String strTime = DialogUtils.exchangeTime(this.activity.context,
				this.activity.selectedHours);
		System.out.println("RS~~~strTime:" + strTime);
		if (activity.handler != null) {
			Message msg = activity.handler
					.obtainMessage();
			msg.what = 53;
			msg.obj = strTime;
			activity.handler.sendMessage(msg);
		}
	}
}
