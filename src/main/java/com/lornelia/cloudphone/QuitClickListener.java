/*
 * Click handler that logs the mine_quit analytics event and then asks the Mine activity to show
 * its quit dialog; it does not quit by itself.
 */
package com.lornelia.cloudphone;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class QuitClickListener implements View.OnClickListener {

    final MineActivity activity;

    QuitClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.appContext, "mine_quit");
        activity.showQuitDialog();
    }
}
