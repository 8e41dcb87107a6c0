/*
 * Receives background results for ChangeYundouActivity: code 31 from YundouExchangeRunnable goes
 * to handleExchangeResult and code 48 from YundouUserInfoRunnable goes to showBalance; other codes
 * are ignored.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

// 积分页面的更新数据处理handler
class YundouHandler extends Handler {

	final ChangeYundouActivity activity;

	YundouHandler(ChangeYundouActivity changeYundouActivity) {
		this.activity = changeYundouActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 31: {
			String errorMsg = (String) msg.obj;
			activity.handleExchangeResult(errorMsg);
			break;
		}
		case 48: {
			String resultJson = (String) msg.obj;
			activity.showBalance(resultJson);
			break;
		}
		}
	}
}
