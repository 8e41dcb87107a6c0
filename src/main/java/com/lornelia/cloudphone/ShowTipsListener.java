/*
 * Dialog button handler that closes the dialog and stores "1" under the show_tips_dialog
 * preference; repeated clicks just write the same value again.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.PrefsUtils;

class ShowTipsListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    ShowTipsListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        PrefsUtils.putString("show_tips_dialog", "1", this.activity.appContext);
    }
}
