/*
 * The confirm button of an optimize prompt. The context, user name, server and web port are
 * captured when it is built, so the optimization request uses those values and not whatever the
 * activity holds at click time.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class OptimizeClickListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Context context;
    private final String userName;
    private final String server;
    private final String webport;
    private final Dialog dialog;

    /**
     * Parameter order differs from ActionClickListener: dialog comes second here, last there.
     */
    OptimizeClickListener(YunComputerActivity activity, Dialog dialog, Context context, String userName, String server, String webport) {
        // The strings are kept exactly as passed; nothing here checks them for null or empty
        // values.
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
        this.userName = userName;
        this.server = server;
        this.webport = webport;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Dismisses before the optimization request, using the context captured at construction.
        this.activity.requestOptimization(this.context, this.userName, this.server, this.webport);
    }
}
