/*
 * Dialog button on the main screen that stores the current time in milliseconds, as a decimal
 * string, in the check_update_time preference, and then dismisses the update dialog.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.PrefsUtils;

/**
 * 封装版本更新对话框中更新时间的事件监听器的具体实现,管理MainActivity层级非静态类中的OnClickListener对象
 */
class UpdateTimeClickListener implements View.OnClickListener {

    final MainActivity activity;
    private final Dialog dialog;

    UpdateTimeClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefsUtils.putString("check_update_time", System.currentTimeMillis() + "", activity);
        dialog.dismiss();
    }
}
