/*
 * Asks in the background whether the activity's selected number of hours can be exchanged, reading
 * the context and selectedHours through the listener when it runs, and posts the reply string to
 * the activity's handler as what 52.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

// 点击兑换过程请求中启动
class ExchangeCheckRunnable implements Runnable {

	final ExchangeClickListener listener;

	ExchangeCheckRunnable(ExchangeClickListener clickListener) {
		this.listener = clickListener;
	}

	@Override
	public void run() {
		String result = DialogUtils.checkTimeExchange(this.listener.activity.context,
				this.listener.activity.selectedHours);
		if (this.listener.activity.handler != null) {
			Message msg = this.listener.activity.handler.obtainMessage();
			msg.what = 52;
			msg.obj = result;
			this.listener.activity.handler.sendMessage(msg);
		}
	}
}
