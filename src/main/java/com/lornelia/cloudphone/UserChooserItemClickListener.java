/*
 * Records the tapped row of the user chooser in the static YunComputerActivity.userChoice, then
 * enables the confirm button and refreshes the rows. The position is the adapter's row index, and
 * the confirm listener uses it directly as an index into its users array.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lornelia.adapter.UserChooserAdapter;

class UserChooserItemClickListener implements AdapterView.OnItemClickListener {
    final YunComputerActivity activity;
    private final ImageButton button;
    private final UserChooserAdapter adapter;

    UserChooserItemClickListener(YunComputerActivity activity, ImageButton button, UserChooserAdapter adapter) {
        this.activity = activity;
        this.button = button;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Writes the static choice read by the confirm listener; notifyDataSetChanged makes the
        // rows rebind so they can reflect the new selection.
        YunComputerActivity.userChoice = position;
            // Nothing in these listeners disables the button again once a row has been chosen.
            this.button.setEnabled(true);
            this.adapter.notifyDataSetChanged();

    }
}
