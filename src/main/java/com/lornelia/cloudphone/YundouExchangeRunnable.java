/*
 * Performs the yundou exchange on a worker thread through DialogUtils.exchangeYundou and posts its
 * result string to the activity's handler as message 31, which YundouHandler passes to
 * handleExchangeResult.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

// 兑换云豆按钮的点击过程中启动
class YundouExchangeRunnable implements Runnable {

	final YundouExchangeClickListener listener;
	private final String dou;

	YundouExchangeRunnable(YundouExchangeClickListener clickListener,
			String tempYundou) {
		this.listener = clickListener;
		this.dou = tempYundou;
	}

	@Override
	public void run() {
		String errorMsg = DialogUtils.exchangeYundou(listener.activity, this.dou);
		// If the handler is null the result is dropped.
		if (listener.activity.handler != null) {
			Message msg = listener.activity.handler.obtainMessage();
			msg.what = 31;
			msg.obj = errorMsg;
			listener.activity.handler.sendMessage(msg);
		}
	}
}
