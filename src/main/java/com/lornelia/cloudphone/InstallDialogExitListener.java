/*
 * An exit button listener for a dialog. It holds the activity and the dialog given at
 * construction, and a click acts on the dialog alone.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog; no flag or selection is changed.
 */
class InstallDialogExitListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    InstallDialogExitListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
