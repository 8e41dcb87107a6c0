/*
 * Long press handler that opens the activity's menu popup.
 */
package com.lornelia.cloudphone;

import android.view.View;

class TestPackageLongClickListener implements View.OnLongClickListener {
    final YunComputerActivity activity;

    TestPackageLongClickListener(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Every view this listener is set on shows the same popup; the pressed view is ignored.
        this.activity.showMenuPopup();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
