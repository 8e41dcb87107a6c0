package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class FlowInfoRequestRunnable implements Runnable {
    private final String verifyCode;
    final FlowInfoActivity activity;

    FlowInfoRequestRunnable(FlowInfoActivity activity, String verifyCode) {
        this.activity = activity;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        String jsoonString = DialogUtils.requestFlowExchange(PrefsUtils.getString("user_name", activity), PrefsUtils.getString("password", activity),
                PrefsUtils.getString("reg_phone", activity), verifyCode);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 32;
            message.obj = jsoonString;
            activity.handler.sendMessage(message);
        }
    }
}
