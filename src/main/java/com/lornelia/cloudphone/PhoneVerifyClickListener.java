/*
 * Confirm button of the verify-phone dialog on the Mine screen. It validates the typed number, and
 * only when the number equals the registered phone does it open BindPhoneActivity and close the
 * dialog.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lornelia.util.DialogUtils;

/**
 * 封装手机验证按钮点击事件监听器的具体实现,管理MineActivity层级非静态类中的OnClickListener对象
 */
class PhoneVerifyClickListener implements View.OnClickListener {

    final MineActivity activity;
    private final EditText input;
    private final Dialog dialog;

    PhoneVerifyClickListener(MineActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed first, so spaces around the number count toward neither the length
        // check nor the match.
        String mob = input.getText().toString().trim();
        if (mob.equals("")) {
            DialogUtils.showToast(activity.appContext, activity.getString(R.string.account_info_screen_phone_null));
        } else if (mob.length() != 11) {
            DialogUtils.showToast(activity.appContext, activity.getResources().getString(R.string.forget_pwd_screen_input_mob));
        } else {
            // An empty registered phone never matches, so a user with no stored phone cannot pass
            // this step.
            if (mob.equals(activity.regPhone) && !activity.regPhone.equals("")) {
                Intent intent = new Intent(activity.appContext, BindPhoneActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            } else {
                // On a mismatch the dialog stays open, so the user can try again.
                DialogUtils.showToast(activity.appContext, activity.getString(R.string.account_info_screen_phone_error));
            }
        }
    }
}
