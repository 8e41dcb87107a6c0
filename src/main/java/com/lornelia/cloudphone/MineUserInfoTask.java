/*
 * A Runnable that fetches the user info with the activity's appContext and passes the raw string
 * back to MineActivity through its handler. It does no parsing and keeps no state besides the
 * activity.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;

/**
 * 封装获取用户信息Runnable的具体实现,管理MineActivity层级非静态类中的Runnable对象
 */
class MineUserInfoTask implements Runnable {

    final MineActivity activity;

    MineUserInfoTask(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Fetches the user info and logs the raw reply. It is posted as what 48, which MineHandler
        // passes to onUserInfoReceived.
        String ret = DialogUtils.getUserInfo(activity.appContext);
        LogUtils.log("JP~~~", "user info:" + ret);
        // With a null handler the reply is only logged, never delivered.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 48;
            msg.obj = ret;
            activity.handler.sendMessage(msg);
        }
    }
}
