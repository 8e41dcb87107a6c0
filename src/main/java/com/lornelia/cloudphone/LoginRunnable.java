/*
 * Logs in with the user name, password and channel id read from preferences. The result string is
 * then posted to the main activity's handler as what 6.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

/**
 * 封装Runnable的具体实现,管理MainActivity层级非静态类中的Runnable对象
 */
class LoginRunnable implements Runnable {

    final MainActivity activity;

    LoginRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String ret = DialogUtils.login(PrefsUtils.getString("user_name", activity), PrefsUtils.getString("password", activity), PrefsUtils.getString("channel_id", activity), activity);
        // If the handler is null by now, the result is dropped and nothing is posted.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 6;
            msg.obj = ret;
            activity.handler.sendMessage(msg);
        }
    }
}
