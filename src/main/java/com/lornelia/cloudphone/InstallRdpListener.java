/*
 * Dialog button handler that closes the dialog, then hands DialogUtils.installApk the same file
 * name and package name that DownloadRdpListener passes to downloadApk.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;

class InstallRdpListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final Dialog dialog;

    InstallRdpListener(YunComputerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        DialogUtils.installApk(this.activity.appContext, "RemoteRdp.apk", "com.lornelia.rdc.android");
    }
}
