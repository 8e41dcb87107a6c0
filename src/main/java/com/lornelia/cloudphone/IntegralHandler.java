/*
 * Routes IntegralActivity results by code. Code 48 is user info for showPoints, 59 is the code
 * query for handleCodeResult, 60 goes to handleGetPointResult and 64 to handleValueResult. Codes
 * 61 and 62 carry no payload; they only relabel getPointsButton to the get-point or start-task
 * text.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

class IntegralHandler extends Handler {
    final IntegralActivity activity;

    IntegralHandler(IntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 48: {
                // Codes 48, 59 and 60 cast obj to String, so the sender must post a String. Code
                // 64 uses toString and accepts any non-null object.
                String userInfo = (String) message.obj;
                activity.showPoints(userInfo);
                break;
            }
            case 59: {
                String resultString = (String) message.obj;
                activity.handleCodeResult(resultString);
                break;
            }
            case 60: {
                String resultString = (String) message.obj;
                activity.handleGetPointResult(resultString);
                break;
            }
            case 61:
                activity.getPointsButton.setText(activity.getString(R.string.magic_box_screen_get_point));
                break;
            case 62:
                activity.getPointsButton.setText(activity.getString(R.string.magic_box_screen_start_task));
                break;
            case 64: {
                String resultJsonString = message.obj.toString();
                activity.handleValueResult(resultJsonString);
                break;
            }
        }
    }
}
