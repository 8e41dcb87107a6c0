/*
 * Confirm button of the registration success dialog. It closes the dialog, stops the countdown,
 * and saves the new user name, password and phone to preferences. It then opens LoginActivity with
 * the register action and the credentials, and finishes the registration screen.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lornelia.util.PrefsUtils;

/**
 * 封装回调dialog的事件监听器的具体实现,管理RegisterByMobActivity层级非静态类中的OnClickListener对象
 */
class RegisterSuccessClickListener implements View.OnClickListener {

    final RegisterByMobActivity activity;
    private final Dialog dialog;

    RegisterSuccessClickListener(RegisterByMobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Clearing this flag ends the loop in RegisterCountdownRunnable, so no more ticks are
        // posted.
        activity.isCountingDown = false;
        PrefsUtils.putString("user_name", activity.username, activity);
        PrefsUtils.putString("password", activity.password, activity);
        PrefsUtils.putString("reg_phone", activity.phone, activity);

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("action", "register");
        intent.putExtra("Uname", activity.username);
        intent.putExtra("Upwd", activity.password);
        activity.startActivity(intent);
        // The registration screen is finished after the login screen is started, so pressing back
        // from login does not return to it.
        activity.finish();
    }
}
