/*
 * Long-press handler for a list whose row views are tagged with their group and child indices;
 * child rows are forwarded to the activity's package selection and group rows are ignored.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.widget.AdapterView;

class ChildLongClickListener implements AdapterView.OnItemLongClickListener {
    final YunComputerActivity activity;

    ChildLongClickListener(YunComputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row view must carry Integer tags under both layout ids, because the casts and
        // unboxing assume them; the layout resource ids serve as the unique tag keys that
        // View.setTag(int, Object) requires.
        int groupPosition = ((Integer) view.getTag(R.layout.item_yuncomputer_group)).intValue();
        int childPosition = ((Integer) view.getTag(R.layout.item_yuncomputer_child)).intValue();
        // group rows carry -1 as their child position
        if (childPosition != -1) {
            this.activity.onPackageSelected(groupPosition, childPosition);
        }
        // Returning true consumes the long press for group rows as well, so the list does no
        // further handling of it.
        return true;
    }
}
