/*
 * Fetches user info through DialogUtils.getUserInfo on a worker thread and posts the result as
 * message 48, which YundouHandler hands to showBalance; nothing is posted while the activity has
 * no handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

// 开启线程过程请求服务器，获取服务器数据
class YundouUserInfoRunnable implements Runnable {

	final ChangeYundouActivity activity;

	YundouUserInfoRunnable(ChangeYundouActivity changeYundouActivity) {
		this.activity = changeYundouActivity;
	}

	@Override
	public void run() {
		String result = DialogUtils.getUserInfo(activity);
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 48;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}
}
