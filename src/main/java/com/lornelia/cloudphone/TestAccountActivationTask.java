/*
 * Background activation request using the user name and password saved in preferences, read
 * through appContext when the task runs. The raw reply is posted as what 25.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

class TestAccountActivationTask implements Runnable {

	final YunComputerActivity activity;

	TestAccountActivationTask(YunComputerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strActivationResult = DialogUtils.requestActivation(PrefsUtils.getString("user_name", activity.appContext),
				PrefsUtils.getString("password", activity.appContext));
		// TimeAccountRunnable also posts 25, but to ChangeTimeActivity's handler rather than this
		// activity's.
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 25;
			msgSuc.obj = strActivationResult;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
