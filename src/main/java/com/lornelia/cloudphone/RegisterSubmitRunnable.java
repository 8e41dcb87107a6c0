package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装注册提交Runnable的具体实现,管理RegisterByMobActivity层级非静态类中的Runnable对象
 */
class RegisterSubmitRunnable implements Runnable {

    final RegisterByMobActivity activity;
    private final String code;

    RegisterSubmitRunnable(RegisterByMobActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        // Account fields are read from the activity when run starts, and the code was captured
        // at construction. The reply returns as what 16.
        String ret = DialogUtils.register(activity.username, activity.password, activity.phone, this.code, activity.recommendCode);
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 16;
            msg.obj = ret;
            activity.handler.sendMessage(msg);
        }
    }
}
