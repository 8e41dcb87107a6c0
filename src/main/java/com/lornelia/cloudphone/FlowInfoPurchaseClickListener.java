/*
 * Checks whether the balance in myYundou covers the chosen package flowNum before the exchange
 * dialog opens. If the balance is too low, a not-enough message is shown and the dialog is
 * skipped.
 */
package com.lornelia.cloudphone;

import android.view.View;

import com.lornelia.util.DialogUtils;

class FlowInfoPurchaseClickListener implements View.OnClickListener {
    final FlowInfoActivity activity;

    FlowInfoPurchaseClickListener(FlowInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // myYundou must be a decimal integer string. Otherwise Integer.valueOf throws before any
        // check is made.
        Integer yundouNum = Integer.valueOf(activity.myYundou);
        // Minimum balances are: "50" needs 10, "70" needs 12, "100" needs 14 and "150" needs 22.
        // For example, "100" with a balance of 13 is refused and with 14 goes ahead. A flowNum
        // outside these four skips the check and goes straight to the dialog.
        if (activity.flowNum.equals("70")) {
            if (yundouNum < 12) {
                DialogUtils.showMessage(activity, activity.getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
                return;
            }
        } else
        if (activity.flowNum.equals("150")) {
            if (yundouNum < 22) {
                DialogUtils.showMessage(activity, activity.getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
                return;
            }
        } else
        if (activity.flowNum.equals("50")) {
            if (yundouNum < 10) {
                DialogUtils.showMessage(activity, activity.getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
                return;
            }
        } else
        if (activity.flowNum.equals("100")) {
            if (yundouNum < 14) {
                DialogUtils.showMessage(activity, activity.getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
                return;
            }
        }
        activity.showExchangeDialog();
    }
}
