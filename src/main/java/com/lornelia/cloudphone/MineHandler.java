package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装Handler的具体实现,管理MineActivity层级非静态类中的Handler对象
 */
class MineHandler extends Handler {

    final MineActivity activity;

    MineHandler(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // what 9 reports the avatar download (arg1 is 100 when it is done); what 48 carries the user
        // info string posted by MineUserInfoTask. Other what values are ignored.
        switch (msg.what) {
            case 9:
                if (msg.arg1 == 100) {// 下载成功
                    DialogUtils.showHeadPortrait(activity.headPortrait);
                }
                break;
            case 48:
                // msg.obj must be a String, or the cast throws ClassCastException.
                activity.onUserInfoReceived((String) msg.obj);
                break;
        }
    }
}
