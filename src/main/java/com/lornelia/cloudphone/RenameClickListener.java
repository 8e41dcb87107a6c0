/*
 * Handles the confirm button of the rename dialog. An empty name gets a toast. Otherwise it sets
 * the alias on the selected package, shows a loading dialog, starts RenameTask and dismisses the
 * input dialog.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lornelia.util.DialogUtils;

class RenameClickListener implements OnClickListener{

	final YunComputerActivity activity;
	private final EditText input;
	private final String type;
	private final Dialog dialog;
	
	RenameClickListener(YunComputerActivity activity, EditText input,
			String type, Dialog dialog) {
		this.activity = activity;
		this.input = input;
		this.type = type;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String name = input.getText().toString().trim();
		if (name.equals("")) {
			DialogUtils.showToast(activity.appContext,
					activity.getString(R.string.yuncomputer_screen_input_not_null));
		} else {
			
			// Only packageVip, packageVipUpdate and packageCustom change an alias. For any other
			// type no alias changes, and RenameTask posts an empty reply.
			if (type.equals("packageVip")
					|| type.equals("packageVipUpdate")) {
				// The alias is set locally before the server has answered.
				activity.selectedVip.setAlias(name);
			} else if (type.equals("packageCustom")) {
				activity.selectedVdi.setAlias(name);
			}
			
			activity.renameDialog = DialogUtils.createLoadingDialog(
					activity.appContext, activity.getString(
							R.string.yuncomputer_screen_package_renameing));
			activity.renameDialog.show();

			new Thread(new RenameTask(this, type, name)).start();
			
			// The input dialog is dismissed only after the task has started. An empty name keeps
			// the dialog open.
			dialog.dismiss();
		}
	}

}
