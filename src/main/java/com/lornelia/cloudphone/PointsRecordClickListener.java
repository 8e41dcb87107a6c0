package com.lornelia.cloudphone;

import android.view.View;

class PointsRecordClickListener implements View.OnClickListener {

    final PointsRecordActivity activity;

    PointsRecordClickListener(PointsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Navigation is delegated to ChangeIntegralActivity.start2, with this activity as the
        // context.
        ChangeIntegralActivity.start2(activity);
    }
}
