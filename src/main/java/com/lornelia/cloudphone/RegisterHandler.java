/*
 * Routes registration messages to the activity. A what 3 message carries the send-verify-code
 * reply, what 15 is a countdown tick, and what 16 carries the register reply.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

/**
 * 封装Handler的具体实现,管理RegisterByMobActivity层级非静态类中的Handler对象
 */
class RegisterHandler extends Handler {

    final RegisterByMobActivity activity;

    RegisterHandler(RegisterByMobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String ret = "";
        switch (msg.what) {
            case 3:
                // Replies are trimmed before the activity sees them; for what 3 and what 16, obj
                // must be non-null.
                ret = msg.obj.toString().trim();
                activity.handleSendVerifyResult(ret);
                break;
            case 15:
                activity.tickCountdown();
                break;
            case 16:
                ret = msg.obj.toString().trim();
                activity.handleRegisterResult(ret);
                break;
        }
    }
}
