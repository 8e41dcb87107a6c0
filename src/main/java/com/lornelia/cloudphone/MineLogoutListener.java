/*
 * A click listener pairing a dialog with its MineActivity. Every click acts on both, the dialog
 * first and the activity's logout second, with no state checked in between.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

/**
 * 封装对话框确认按钮事件监听器的具体实现,管理MineActivity层级非静态类中的OnClickListener对象
 */
class MineLogoutListener implements View.OnClickListener {

    final MineActivity activity;
    private final Dialog dialog;

    MineLogoutListener(MineActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first keeps the dialog from staying on an activity that logout may close.
        dialog.dismiss();
        // 退出登陆
        activity.logout();
    }
}
