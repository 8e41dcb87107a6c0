/*
 * Dispatches worker replies for the time-exchange screen by message code. Code 25 is the
 * time-account result, 52 the time result, 48 the points, 53 the exchange result and 65 the
 * exchange-button text. Codes 25, 52 and 53 are also logged under the tag BY.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

import com.lornelia.util.LogUtils;

class ChangeTimeHandler extends Handler {

	final ChangeTimeActivity activity;

	ChangeTimeHandler(ChangeTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 25:
			String actRes = msg.obj.toString();
			activity.handleTimeAccountResult(actRes);
			LogUtils.log("BY", "RESULT = " + actRes);
			break;
		case 52:
			String res = msg.obj.toString();
			activity.handleTimeResult(res);
			LogUtils.log("BY", "RES = " + res);
			break;
		case 48:
			final String result = (String) msg.obj;
			activity.showPoints(result);
			break;
		case 53:
			String exchangeRes = msg.obj.toString();
			activity.handleExchangeResult(exchangeRes);
			LogUtils.log("BY", "RESULT = " + exchangeRes);
			break;
		case 65:
			// Empty or whitespace-only text shows the plain button label. Any other text is
			// trimmed and formatted into the info label, so " 3 " is inserted as "3".
			final String isComplete = msg.obj.toString().trim();
			if (isComplete.equals("")) {
				activity.customExchangeButton
						.setText(activity
								.getString(R.string.changetime_screen_exchange_imme));
			} else {
				activity.customExchangeButton
						.setText(String.format(activity
								.getString(R.string.changetime_screen_exchange_imme_info),
								isComplete));
			}
			break;
		}
	}

}
