/*
 * Claims the points for a watched ad. Run sends the activity's userName and password, read when it
 * runs, together with the code given at construction to claimIntegral. It posts the reply string
 * as what 60 to the activity's handler, or drops it when there is none.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

// 用服务器返回的代码领取看广告的积分
class IntegralClaimTask implements Runnable {
    final IntegralActivity activity;
    private final String code;

    IntegralClaimTask(IntegralActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        String resultString = DialogUtils.claimIntegral(activity.userName, activity.password, code);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.what = 60;
            message.obj = resultString;
            activity.handler.sendMessage(message);
        }
    }
}
