/*
 * Confirm button of the dialog: it opens BindPhoneActivity using the account info screen's context
 * and then closes the dialog. startActivity is called on the activity itself, so no new-task flag
 * is needed.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class BindPhoneFirstConfirmListener implements View.OnClickListener {
    final AccountInfoActivity activity;
    private final Dialog dialog;

    BindPhoneFirstConfirmListener(AccountInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this.activity.context, BindPhoneActivity.class);
        // The "from" extra names the calling screen for BindPhoneActivity; the dialog is dismissed
        // after the launch is requested.
        intent.putExtra("from", "settingActivity");
        this.activity.startActivity(intent);
        this.dialog.dismiss();
    }

}
