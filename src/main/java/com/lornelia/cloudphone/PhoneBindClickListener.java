/*
 * Checks the phone number typed into the bind dialog. When it matches the account's stored phone,
 * it opens BindPhoneActivity and closes the dialog. Every other case shows a toast and leaves the
 * dialog open, so the user can correct the entry.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lornelia.util.DialogUtils;

class PhoneBindClickListener implements View.OnClickListener {

	final AccountInfoActivity activity;

	private final EditText phoneInput;
	private final Dialog dialog;

	PhoneBindClickListener(AccountInfoActivity activity,
			EditText phoneInput, Dialog dialog) {
		this.activity = activity;
		this.phoneInput = phoneInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The input is trimmed first, so input made only of spaces counts as empty.
		String strInputPhoneNum = phoneInput.getText().toString().trim();
		if (strInputPhoneNum.equals("")) {
			DialogUtils.showToast(activity.context, activity.getString(R.string.account_info_screen_phone_null));
		} else if (strInputPhoneNum.length() != 11) {
			DialogUtils.showToast(activity.context,
					activity.getResources().getString(
							R.string.forget_pwd_screen_input_mob));
		} else {
			// Only an exact match with activity.phone passes; a well-formed 11-character number
			// that differs gets the phone-error toast.
			if (strInputPhoneNum.equals(activity.phone)
					&& !activity.phone.equals("")) {
				Intent intentBind = new Intent(activity.context,
						BindPhoneActivity.class);
				activity.startActivity(intentBind);
				dialog.dismiss();
			} else {
				DialogUtils.showToast(activity.context,
						activity.getString(R.string.account_info_screen_phone_error));
			}
		}
	}
}
