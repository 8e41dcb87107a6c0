/*
 * Background request that resets a custom computer with the given password, user name and product
 * code. The raw reply goes to the activity's resultHandler, not its handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class ResetAgainTask implements Runnable {
    final YunComputerActivity activity;
    private final String password;
    private final String userName;
    private final String productCode;

    /**
     * Password comes before user name here, matching the order of the resetCustomComputer call,
     * while ResetAgainClickListener takes the user name first.
     */
    ResetAgainTask(YunComputerActivity activity, String password, String userName, String productCode) {
        this.activity = activity;
        this.password = password;
        this.userName = userName;
        this.productCode = productCode;
    }

    @Override
    public void run() {
        // Reset reply goes to resultHandler as what 21; if that handler is null the reply is
        // lost.
        String result = DialogUtils.resetCustomComputer(password, userName, productCode);
        if (activity.resultHandler != null) {
            Message msg = activity.resultHandler.obtainMessage();
            msg.obj = result;
            msg.what = 21;
            activity.resultHandler.sendMessage(msg);
        }
    }
}
