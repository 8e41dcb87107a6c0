/*
 * Confirm button of the exchange dialog. It dismisses the dialog first and only then calls
 * exchangeFlow on the activity.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class FlowInfoConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    final FlowInfoActivity activity;

    FlowInfoConfirmListener(FlowInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.exchangeFlow();
    }
}
