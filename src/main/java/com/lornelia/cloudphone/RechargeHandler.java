/*
 * Message handler for the recharge screen. A what 9 message with arg1 equal to 100 marks a
 * finished avatar download and shows the avatar. A what 48 message passes the user info string to
 * onUserInfoReceived.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装Handler的具体实现,管理RechargeActivity层级非静态类中的Handler对象
 */
class RechargeHandler extends Handler {

    final RechargeActivity activity;

    RechargeHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9:
                if (msg.arg1 == 100) {// 下载成功
                    DialogUtils.showHeadPortrait(activity.headPortrait);
                }
                break;
            case 48:
                activity.onUserInfoReceived((String) msg.obj);
                break;
        }
    }
}
