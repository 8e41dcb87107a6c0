/*
 * Asks for a verification code to be sent to the captured mobile number. The reply is posted to
 * the registration activity's handler as what 3, which RegisterHandler trims and passes to
 * handleSendVerifyResult.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装注册验证RUNNABLE的具体实现,管理RegisterByMobActivity层级非静态类中的Runnable对象
 */
class RegisterVerifyRunnable implements Runnable {

    final RegisterByMobActivity activity;
    private final String mobile;

    RegisterVerifyRunnable(RegisterByMobActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void run() {
        String ret = DialogUtils.sendVerifyCode(this.mobile);
        // If the handler is null, no message is sent and the reply is lost.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 3;
            msg.obj = ret;
            activity.handler.sendMessage(msg);
        }
    }
}
