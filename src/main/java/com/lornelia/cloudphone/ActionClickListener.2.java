package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Context context;
    private final String host;
    private final String user;
    private final String password;
    private final Dialog dialog;

    ActionClickListener(YunComputerActivity activity, Context context, String host, String user, String password, Dialog dialog) {
        this.activity = activity;
        this.context = context;
        this.host = host;
        this.user = user;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Action runs before dismiss, so the dialog stays up until executeAction returns, and
        // stays open if it throws.
        this.activity.executeAction(this.context, this.host, this.user, this.password);
        this.dialog.dismiss();
    }
}
