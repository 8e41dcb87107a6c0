/*
 * Dialog button handler on the main screen: it dismisses the dialog it was built with, then starts
 * BindPhoneActivity from the main activity.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * 封装绑定手机的事件监听器的具体实现,管理MainActivity层级非静态类中的OnClickListener对象
 */
class BindPhoneClickListener implements View.OnClickListener {

    final MainActivity activity;
    /**
     * The dialog this button sits in; it is closed on every click.
     */
    private final Dialog dialog;

    BindPhoneClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
    }
}
