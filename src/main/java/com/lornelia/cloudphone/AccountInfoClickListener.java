/*
 * Click handler on the Mine screen that logs the mine_account_info analytics event and then opens
 * AccountInfoActivity. It uses the activity's application context for both the event and the
 * intent.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class AccountInfoClickListener implements View.OnClickListener {

    final MineActivity activity;

    AccountInfoClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.appContext, "mine_account_info");
        Intent intent = new Intent(activity.appContext, AccountInfoActivity.class);
        activity.startActivity(intent);
    }
}
