/*
 * Click listener that closes the dialog it was built with and does nothing else.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class AccountInfoEmailCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final AccountInfoActivity activity;

    AccountInfoEmailCancelListener(AccountInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
