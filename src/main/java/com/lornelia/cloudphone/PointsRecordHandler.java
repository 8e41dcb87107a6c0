/*
 * Receives the points-record reply, which PointsRecordRunnable sends as what 51, and passes the
 * string to the activity's parseRecords. Other message codes are ignored.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class PointsRecordHandler extends Handler {

    final PointsRecordActivity activity;

    PointsRecordHandler(PointsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 51:
                activity.parseRecords((String) msg.obj);
                break;
        }
    }
}
