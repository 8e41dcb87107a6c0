package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class ConfirmLogoutListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    ConfirmLogoutListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Clears the cancel flag before continuing, so continueOperation sees the confirmed state.
        this.activity.dialogCancelled = false;
        this.activity.continueOperation();
    }
}
