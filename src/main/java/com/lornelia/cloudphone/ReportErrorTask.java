/*
 * Runnable that sends the message given at construction to DialogUtils.reportError, together with
 * the server and user name of the activity's selectedVip.
 */
package com.lornelia.cloudphone;

import com.lornelia.util.DialogUtils;

class ReportErrorTask implements Runnable {
    final YunComputerActivity activity;
    private final String message;

    ReportErrorTask(YunComputerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // selectedVip is read when run executes, so it must be non-null then.
        String host = this.activity.selectedVip.getServer();
        String pc_name = this.activity.selectedVip.getUserName();
        DialogUtils.reportError(host, pc_name, this.message);
    }
}
