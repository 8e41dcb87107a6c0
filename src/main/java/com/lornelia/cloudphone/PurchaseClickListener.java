/*
 * Dialog button handler whose action depends on the result code it was built with: 101 and 105
 * call openChangeTime on the activity, 102 logs two analytics events and opens the shop, and any
 * other code only closes the dialog.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

class PurchaseClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final String code;
    private final Dialog dialog;

    PurchaseClickListener(YunComputerActivity activity, String code, Dialog dialog) {
        this.activity = activity;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // code must be non-null, since equals is called on it.
        if (this.code.equals("101") || this.code.equals("105")) {
            this.activity.openChangeTime();
        } else if (this.code.equals("102")) {
            MobclickAgent.onEvent(this.activity.appContext, "buy01");
            MobclickAgent.onEvent(this.activity.appContext, "buy03");
            DialogUtils.openShop("all", "", null, this.activity.appContext);
        }
        // Dismissal comes after the chosen action and happens in every branch, including unmatched
        // codes.
        this.dialog.dismiss();
    }
}
