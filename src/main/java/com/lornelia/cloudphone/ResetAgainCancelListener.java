/*
 * Cancel handler for the reset-again dialog. onClick reads only the dialog, so a click never calls
 * requestResetAgain or any other activity method.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

/**
 * Close button only: dismisses the dialog and changes nothing else.
 */
class ResetAgainCancelListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    ResetAgainCancelListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
