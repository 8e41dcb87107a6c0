/*
 * Dialog button handler for the Mine screen whose only effect is to dismiss the dialog it was
 * created with; it changes no activity state.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

/**
 * 封装对话框关闭按钮的事件监听器的具体实现,管理MineActivity层级非静态类中的OnClickListener对象
 */
class MineDialogDismissListener implements View.OnClickListener {

    final MineActivity activity;
    private final Dialog dialog;

    MineDialogDismissListener(MineActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
