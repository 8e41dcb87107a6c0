/*
 * The cancelling counterpart to MobileLoginConfirmListener. A click dismisses its dialog and sets
 * askBeforeMobileLogin back to true, so the activity keeps asking before a login on a mobile
 * network.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

class MobileLoginExitListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    MobileLoginExitListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Only records cancellation; unlike the confirm listener, nothing continues the operation
        // from here.
        this.activity.askBeforeMobileLogin = true;
    }
}
