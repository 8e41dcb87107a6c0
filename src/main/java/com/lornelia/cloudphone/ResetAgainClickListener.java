/*
 * Confirm button for the reset-again dialog. It passes the user name, password and product code
 * captured when the dialog was built to requestResetAgain on YunComputerActivity.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class ResetAgainClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Context context;
    private final String userName;
    private final String password;
    private final String productCode;
    private final Dialog dialog;

    /**
     * All values are fixed here at construction, so credentials saved after the dialog was built
     * do not affect this click.
     */
    ResetAgainClickListener(YunComputerActivity activity, Context context, String userName, String password, String productCode, Dialog dialog) {
        this.activity = activity;
        this.context = context;
        this.userName = userName;
        this.password = password;
        this.productCode = productCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Mirrors ActionClickListener with requestResetAgain; action first, dismiss after, so a
        // throw from the action leaves the dialog open.
        this.activity.requestResetAgain(this.context, this.userName, this.password, this.productCode);
        this.dialog.dismiss();
    }
}
