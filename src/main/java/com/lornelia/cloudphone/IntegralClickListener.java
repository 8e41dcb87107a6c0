/*
 * Click handler on the Mine screen that logs the redeem_screen_earn_points analytics event and
 * opens IntegralActivity from the application context.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class IntegralClickListener implements View.OnClickListener {

    final MineActivity activity;

    IntegralClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.appContext, "redeem_screen_earn_points");

        Intent intent = new Intent(activity.appContext, IntegralActivity.class);
        activity.startActivity(intent);
    }
}
