/*
 * Routes taps on the redeem list by row position and records an analytics event for each. Row 0
 * opens IntegralActivity, row 1 opens ChangeTimeActivity and row 2 opens WebViewActivity with a
 * fixed recharge page.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.umeng.analytics.MobclickAgent;

class RedeemItemClickListener implements OnItemClickListener{

	final ChangeIntegralActivity activity;

	RedeemItemClickListener(ChangeIntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		// Positions follow the list's row order, so reordering the rows must be matched here.
		// Positions above 2 do nothing.
		switch (position) {
		case 0: // 如何赚积分
            MobclickAgent.onEvent(activity, "redeem_screen_earn_points");
			intent = new Intent(activity,
					IntegralActivity.class);
			activity.startActivity(intent);
			break;
		case 1: // 用积分兑换时长
            MobclickAgent.onEvent(activity, "redeem_screen_exchange_time");
			intent = new Intent(activity,
					ChangeTimeActivity.class);
			// 2 表示从兑换积分界面进入兑换页面
			intent.putExtra("value", "2");
			// ChangeTimeActivity receives the "2" marker under the value key.
			activity.startActivity(intent);
			break;
		case 2: // 充值
            MobclickAgent.onEvent(activity, "redeem_screen_recharge_yundou");
			intent = new Intent(activity,
					WebViewActivity.class);
			// The page address is passed to WebViewActivity under the url key.
			intent.putExtra("url", "http://www.cloudpay.example/alipay.php?mod=addmoney");
			activity.startActivity(intent);
			break;
		}
	}

}
