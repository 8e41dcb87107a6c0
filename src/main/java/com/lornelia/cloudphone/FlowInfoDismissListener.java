/*
 * Cancel-style button for a dialog: it only dismisses the dialog, and no exchange request is sent.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class FlowInfoDismissListener implements View.OnClickListener {
    final FlowInfoActivity activity;
    private final Dialog dialog;

    FlowInfoDismissListener(FlowInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
