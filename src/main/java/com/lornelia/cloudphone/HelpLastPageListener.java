/*
 * Finishes HelpActivity only when the click comes on the last page, where selectedPage equals
 * pageViews.size() - 1. With three pages only page 2 closes; clicks on other pages do nothing.
 */
package com.lornelia.cloudphone;

import android.view.View;

class HelpLastPageListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpLastPageListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedPage == (activity.pageViews.size() - 1)) {
            activity.finish();
        }
    }
}
