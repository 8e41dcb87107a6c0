/*
 * Click handler that leaves the points record screen for ChangeIntegralActivity. It holds only the
 * activity it was built with and keeps no state of its own.
 */
package com.lornelia.cloudphone;

import android.view.View;

class PointsRecordExchangeClickListener implements View.OnClickListener {

    final PointsRecordActivity activity;

    PointsRecordExchangeClickListener(PointsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Navigation is delegated to ChangeIntegralActivity.start, with this activity as the
        // context.
        ChangeIntegralActivity.start(activity);
    }
}
