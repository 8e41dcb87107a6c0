/*
 * Sends the exchange request for productCode in the background. It uses the user name, password
 * and registered phone read from prefs. The reply is posted as code 32, which FlowInfoHandler
 * hands to handleExchangeResult; with no handler the reply is dropped.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class FlowInfoRequestRunnable implements Runnable {
    private final String productCode;
    final FlowInfoActivity activity;

    FlowInfoRequestRunnable(FlowInfoActivity activity, String productCode) {
        this.activity = activity;
        this.productCode = productCode;
    }

    @Override
    public void run() {
        String result = DialogUtils.requestFlowExchange(PrefsUtils.getString("user_name", activity), PrefsUtils.getString("password", activity),
                PrefsUtils.getString("reg_phone", activity), productCode);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 32;
            message.obj = result;
            activity.handler.sendMessage(message);
        }
    }
}
