/*
 * Click handler for a dialog button that first closes the dialog, then records two analytics
 * events against the activity's application context and opens the shop through
 * DialogUtils.openShop with "all", an empty string and null.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

class BuyClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    BuyClickListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Both events are logged on every click, in this order, before the shop is opened.
        MobclickAgent.onEvent(this.activity.appContext, "buy01");
        MobclickAgent.onEvent(this.activity.appContext, "buy03");
        DialogUtils.openShop("all", "", null, this.activity.appContext);
    }
}
