/*
 * Requests the points record for the current year and month in the GMT+8 zone. The reply string is
 * posted to the activity's handler as what 51.
 */
package com.lornelia.cloudphone;

import android.os.Message;
import android.text.format.Time;

import com.lornelia.util.DialogUtils;

class PointsRecordRunnable implements Runnable {

    final PointsRecordActivity activity;

    PointsRecordRunnable(PointsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.time = new Time("GMT+8");
        activity.time.setToNow();
        // Time.month counts from zero, so the +1 sends 1 to 12; in March month is 2, so 3 is sent.
        String ret = DialogUtils.getPointsRecord(activity, activity.time.year, activity.time.month + 1);
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 51;
            msg.obj = ret;
            activity.handler.sendMessage(msg);
        }
    }
}
