/*
 * Dialog button handler that closes the dialog and then passes the file name RemoteRdp.apk and
 * package com.lornelia.rdc.android to DialogUtils.downloadApk, using the activity's application
 * context.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;

class DownloadRdpListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    DownloadRdpListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        DialogUtils.downloadApk(this.activity.appContext, "RemoteRdp.apk", "com.lornelia.rdc.android");
    }
}
