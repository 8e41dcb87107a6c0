package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class DeviceInfoRunnable2 implements Runnable {

	final YunComputerActivity activity;

	DeviceInfoRunnable2(YunComputerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String strConnectResult = DialogUtils
				.requestTemporary(activity.selectedVip.getId());
		if (activity.handler != null) {
			Message msgSuc = activity.handler.obtainMessage();
			msgSuc.what = 42;
			msgSuc.obj = strConnectResult;
			activity.handler.sendMessage(msgSuc);
		}
	}
}
