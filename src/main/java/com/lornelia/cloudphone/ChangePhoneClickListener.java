/*
 * Handles the change-phone button on the Mine screen and picks its path from the button's current
 * label. If the label is the change-phone string, the user must first confirm the registered
 * number in the verify dialog. Any other label, such as the one shown before a phone is bound,
 * opens BindPhoneActivity directly.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ChangePhoneClickListener implements View.OnClickListener {

    final MineActivity activity;

    ChangePhoneClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.appContext, "mine_change_phone");
        if (activity.bindPhoneButton.getText().toString().equals(activity.getString(R.string.account_info_screen_phone_change))) {
            activity.showVerifyPhoneDialog();
        } else {
            Intent intent = new Intent(activity.appContext, BindPhoneActivity.class);
            activity.startActivity(intent);
        }
    }
}
