/*
 * A click listener tying one dialog to YunComputerActivity. A click dismisses the dialog, changes
 * one activity flag and then starts loginComputer, in that order.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class MobileLoginConfirmListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    MobileLoginConfirmListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Stops asking on a mobile network, so the confirmed login goes ahead.
        this.activity.askBeforeMobileLogin = false;
        this.activity.loginComputer();
    }
}
