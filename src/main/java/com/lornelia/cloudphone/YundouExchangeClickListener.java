/*
 * Checks a yundou exchange request before sending it: with the network up and a non-empty amount,
 * the amount may be at most the activity's points divided by 100, and a passing request runs
 * YundouExchangeRunnable on a new thread.
 */
package com.lornelia.cloudphone;

import android.view.View;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;

class YundouExchangeClickListener implements View.OnClickListener {

	final ChangeYundouActivity activity;

	YundouExchangeClickListener(ChangeYundouActivity changeYundouActivity) {
		this.activity = changeYundouActivity;
	}

	@Override
	public void onClick(View paramView) {
		boolean isNetAvailable = NetworkUtils.isNetworkAvailable(activity);
		if (!isNetAvailable) {
			DialogUtils.showMessage(activity, activity.getString(R.string.dlg_error_bad_network));
			return;
		} else {
			int success = 0;
			String tempVar = activity.points;
			if (!tempVar.equals("")) {
				int yundou = Integer.parseInt(activity.points);
				// Integer division sets the limit; for example points "250" gives 2, so typing 3
				// shows the not-enough-points toast and typing 2 starts the exchange. Empty points
				// leave the limit at 0.
				success = yundou / 100;
			}
			String tempYundou = activity.yundouInput.getText().toString();
			String var = "";
			if (tempYundou.equals(var)) {
				DialogUtils.showToast(activity, activity.getString(R.string.changeyundou_screen_input_yundou_num));
				return;
			}
			if (Integer.parseInt(tempYundou) > success) {
				DialogUtils.showToast(activity, activity.getString(R.string.changeyundou_screen_not_enough_points));
			} else {
				new Thread(new YundouExchangeRunnable(this, tempYundou)).start();
			}
			return;
		}
	}
}
