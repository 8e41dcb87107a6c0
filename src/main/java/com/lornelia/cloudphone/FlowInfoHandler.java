/*
 * Receives code 32, which FlowInfoRequestRunnable posts. It passes the reply text to
 * handleExchangeResult and ignores every other code.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class FlowInfoHandler extends Handler {
    final FlowInfoActivity activity;

    FlowInfoHandler(FlowInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 32: {
                String jsonString = msg.obj.toString();
                activity.handleExchangeResult(jsonString);
                break;
            }
        }
    }
}
