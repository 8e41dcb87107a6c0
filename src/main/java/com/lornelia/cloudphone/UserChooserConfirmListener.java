/*
 * Handles the confirm button of the user chooser dialog: it reads the row index that the
 * item-click listener stored in YunComputerActivity's static userChoice, maps it to a name in
 * users, and asks the activity to kick that user. The listener must get the same users array, in
 * the same order, as the list's rows.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;

import com.lornelia.util.DialogUtils;

class UserChooserConfirmListener implements View.OnClickListener {
    final YunComputerActivity activity;
    private final String[] users;
    private final Dialog dialog;

    UserChooserConfirmListener(YunComputerActivity activity, String[] users, Dialog dialog) {
        this.activity = activity;
        this.users = users;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

            // -1 means nothing has been selected yet
            if (YunComputerActivity.userChoice == -1) {
                // The hint text comes from the activity's resources and is shown on the
                // application context.
                DialogUtils.showToast(this.activity.appContext, this.activity.getResources().getString(R.string.yunpc_screen_select_t_name));
            } else {
                // userChoice is static and shared with the item-click listener; it indexes
                // users, so it must stay below users.length.
                String user = this.users[YunComputerActivity.userChoice];
                this.activity.requestKickUser(user);
            }

        // The dialog closes in both branches, so after the no-selection toast the user must reopen
        // it to choose.
        this.dialog.dismiss();
    }

}
