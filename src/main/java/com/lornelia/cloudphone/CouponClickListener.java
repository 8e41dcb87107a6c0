/*
 * Click handler that logs the mine_coupon analytics event and opens RechargeActivity from the Mine
 * screen's application context.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class CouponClickListener implements View.OnClickListener {

    final MineActivity activity;

    CouponClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.appContext, "mine_coupon");
        // The coupon entry leads to the recharge screen rather than to a screen of its own.
        Intent intent = new Intent(activity.appContext, RechargeActivity.class);
        activity.startActivity(intent);
    }
}
