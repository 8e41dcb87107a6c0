/*
 * Buy button on ChangeIntegralActivity. Each tap is counted under the analytics event
 * "redeem_screen_buy", then the shop opens through DialogUtils.openShop with the activity as the
 * context.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.view.View.OnClickListener;

import com.lornelia.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

class RedeemBuyClickListener implements OnClickListener{

	final ChangeIntegralActivity activity;

	RedeemBuyClickListener(ChangeIntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Logs the tap, then hands the purchase to DialogUtils with the "all" type.
		MobclickAgent.onEvent(activity, "redeem_screen_buy");
		DialogUtils.openShop(
				"all", "", null, activity);
	}

}
