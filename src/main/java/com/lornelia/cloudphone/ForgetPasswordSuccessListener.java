/*
 * OK button of the reset-success dialog. It closes the dialog and saves newPassword under
 * "password". If mFrom is "settingActivity" it only finishes the activity. Otherwise it broadcasts
 * the kill action and starts LoginActivity with action "quit".
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lornelia.util.PrefsUtils;

class ForgetPasswordSuccessListener implements View.OnClickListener {
    private final Dialog dialog;
    final ForgetPasswordMobActivity activity;

    ForgetPasswordSuccessListener(ForgetPasswordMobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        PrefsUtils.putString("password", activity.newPassword, activity);
        // A null or different mFrom takes the else branch, and this activity is not finished
        // there.
        if (activity.mFrom != null && activity.mFrom.equals("settingActivity")) {
            activity.finish();
        } else {
            Intent intent = new Intent("com.lornelia.kill");
            activity.sendBroadcast(intent);
            Intent lastIntent = new Intent(activity, LoginActivity.class);
            lastIntent.putExtra("action", "quit");
            activity.startActivity(lastIntent);
        }
    }
}
