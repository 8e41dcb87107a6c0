/*
 * Click handler that logs the mine_share_recommendation_code analytics event and opens
 * ShareCodeActivity from the Mine screen's application context.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ShareCodeClickListener implements View.OnClickListener {

    final MineActivity activity;

    ShareCodeClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.appContext, "mine_share_recommendation_code");
        Intent intent = new Intent(activity.appContext, ShareCodeActivity.class);
        activity.startActivity(intent);
    }
}
