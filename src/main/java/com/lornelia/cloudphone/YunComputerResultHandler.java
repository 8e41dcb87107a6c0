/*
 * Takes the cloud computer screen's worker-thread replies and passes each one to the
 * YunComputerActivity method chosen by the message's what. Text replies (20, 21 and 63) go on as
 * trimmed strings, 34 carries a map with server, user_name and port for the reset dialog, and 54
 * only shows a toast. Any other what value is ignored.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

/**
 * Runs on the looper of the thread that created it and routes each reply by what.
 */
class YunComputerResultHandler extends Handler {
    final YunComputerActivity activity;

    YunComputerResultHandler(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                // Text replies are trimmed before use; obj must be non-null or toString throws.
                String result = msg.obj.toString().trim();
                this.activity.handleOptimizationResult(result);
                break;
            case 21:
                // Trimming removes surrounding whitespace, so " C0101\n" arrives as "C0101".
                String reset_result = msg.obj.toString().trim();
                this.activity.handleResetAgainResult(reset_result);
                break;
            case 34:
                // 34 carries a map, not a string; a missing key passes null on.
                Map restoreMap = (Map) msg.obj;
                // Each value is cast to String, so a value of any other type in the map throws
                // ClassCastException here.
                this.activity.showResetDialog(this.activity.appContext, (String) restoreMap.get("server"), (String) restoreMap.get("user_name"), (String) restoreMap.get("port"));
                break;
            // 54 needs no payload.
            case 54:
                Toast.makeText(this.activity.appContext, this.activity.getString(R.string.menuscreen_reset_num_null), Toast.LENGTH_LONG).show();
                break;
            case 63:
                String restore_result = msg.obj.toString().trim();
                this.activity.handleResetResult(restore_result);
                break;
        }
    }

}
