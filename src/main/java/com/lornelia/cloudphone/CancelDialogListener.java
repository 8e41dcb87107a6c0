package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

/**
 * 封装对话框取消按钮事件监听器的具体实现,管理MineActivity层级非静态类中的OnClickListener对象
 */
class CancelDialogListener implements View.OnClickListener {

    final MineActivity activity;
    private final Dialog dialog;

    CancelDialogListener(MineActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog. Unlike MineLogoutListener, it does not call logout.
        dialog.dismiss();
    }
}
