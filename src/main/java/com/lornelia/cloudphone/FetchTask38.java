package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class FetchTask38 implements Runnable {
    final YunComputerActivity activity;

    FetchTask38(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String user_name = PrefsUtils.getString("user_name", this.activity.context);
        String password = PrefsUtils.getString("password", this.activity.context);
        // Uses selectedComputer, not currentComputer as most fetch tasks do; credentials come from
        // preferences at run time.
        String result = DialogUtils.fetchGroupData(user_name, password, this.activity.selectedComputer.getHost());
        // Posted as what 38.
        if (this.activity.resultHandler != null) {
            Message msg = this.activity.resultHandler.obtainMessage();
            msg.what = 38;
            msg.obj = result;
            this.activity.resultHandler.sendMessage(msg);
        }
    }
}
