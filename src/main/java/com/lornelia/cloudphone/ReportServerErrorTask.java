/*
 * Like ReportErrorTask but always reports the fixed message server_error; host and user name come
 * from the activity's selectedVip when run executes, so it must be set by then.
 */
package com.lornelia.cloudphone;

import com.lornelia.util.DialogUtils;

class ReportServerErrorTask implements Runnable {
    final YunComputerActivity activity;

    ReportServerErrorTask(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String host = this.activity.selectedVip.getServer();
        String pc_name = this.activity.selectedVip.getUserName();
        DialogUtils.reportError(host, pc_name, "server_error");
    }
}
