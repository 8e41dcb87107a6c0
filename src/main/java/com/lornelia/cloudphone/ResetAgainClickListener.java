package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class ResetAgainClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Context context;
    private final String host;
    private final String user;
    private final String password;
    private final Dialog dialog;

    ResetAgainClickListener(YunComputerActivity activity, Context context, String host, String user, String password, Dialog dialog) {
        this.activity = activity;
        this.context = context;
        this.host = host;
        this.user = user;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Mirrors ActionClickListener with requestResetAgain; action first, dismiss after, so a
        // throw from the action leaves the dialog open.
        this.activity.requestResetAgain(this.context, this.host, this.user, this.password);
        this.dialog.dismiss();
    }
}
