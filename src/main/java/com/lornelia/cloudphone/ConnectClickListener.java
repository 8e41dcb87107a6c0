package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class ConnectClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Context context;
    private final String host;
    private final String user;
    private final String password;
    private final Dialog dialog;

    /**
     * Parameter order differs from ActionClickListener: dialog comes second here, last there.
     */
    ConnectClickListener(YunComputerActivity activity, Dialog dialog, Context context, String host, String user, String password) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
        this.host = host;
        this.user = user;
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Dismisses before connecting, using the context captured at construction.
        this.activity.requestOptimization(this.context, this.host, this.user, this.password);
    }
}
