/*
 * Fetches the user info with the activity's application context. The reply string is posted to the
 * recharge activity's handler as what 48, which RechargeHandler passes to onUserInfoReceived.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装获取用户信息Runnable的具体实现,管理RechargeActivity层级非静态类中的Runnable对象
 */
class RechargeUserInfoRunnable implements Runnable {

    final RechargeActivity activity;

    RechargeUserInfoRunnable(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String ret = DialogUtils.getUserInfo(activity.appContext);
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 48;
            msg.obj = ret;
            activity.handler.sendMessage(msg);
        }
    }
}
