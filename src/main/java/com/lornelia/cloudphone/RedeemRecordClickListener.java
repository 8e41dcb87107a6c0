/*
 * Points record button on ChangeIntegralActivity. It counts the tap as an analytics event and
 * opens PointsRecordActivity, whose exchange button leads back to ChangeIntegralActivity.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class RedeemRecordClickListener implements OnClickListener{

	final ChangeIntegralActivity activity;

	RedeemRecordClickListener(ChangeIntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// Logs the analytics event before opening the points record screen.
		MobclickAgent.onEvent(activity, "redeem_screen_points_record");
		PointsRecordActivity.start(activity);
		
	}

}
