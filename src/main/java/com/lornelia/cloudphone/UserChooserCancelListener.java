/*
 * Cancel button of the user chooser dialog in YunComputerActivity. Dismissing the dialog is the
 * only effect: no request is sent and no activity field is set.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

/**
 * Plain close button: dismisses the dialog without changing any activity state.
 */
class UserChooserCancelListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    UserChooserCancelListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
