package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

/**
 * 封装Runnable的具体实现,管理MainActivity层级非静态类中的Runnable对象
 */
class DeviceInfoRunnable implements Runnable {

    final MainActivity activity;

    DeviceInfoRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The device info string is sent as msg.obj with what 7, so the handler must branch on
        // that value.
        String deviceInfo = DialogUtils.getDeviceInfo(activity);
        // Without a handler the result is discarded.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.obj = deviceInfo;
            msg.what = 7;
            activity.handler.sendMessage(msg);
        }
    }

}
