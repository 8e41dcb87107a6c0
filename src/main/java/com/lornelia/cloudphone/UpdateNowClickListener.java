/*
 * Update now button of MainActivity's update dialog. It closes the dialog and asks the activity,
 * through its handler, to go ahead with message 27, which carries no data.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

/**
 * 封装dialog的事件监听器的具体实现,管理MainActivity层级非静态类中的OnClickListener对象
 */
class UpdateNowClickListener implements View.OnClickListener {

    final MainActivity activity;
    private final Dialog dialog;

    UpdateNowClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // The dialog is closed before the message is sent, so it still closes when the handler is
        // null.
        dialog.dismiss();
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            // The activity's handler must handle what 27.
            msg.what = 27;
            // The message has no obj or arguments, so the what code alone drives the handler. The
            // handler runs it later on its own thread, not inside this click.
            activity.handler.sendMessage(msg);
        }
    }
}
