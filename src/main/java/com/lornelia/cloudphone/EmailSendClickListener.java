/*
 * Checks the email typed into the verification dialog. If it passes, it shows a progress dialog
 * stored on the owner and starts EmailSendTask on a new thread with the email and the dialog.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lornelia.util.DialogUtils;

/**
 * 验证邮箱按钮监听器
 */
class EmailSendClickListener implements OnClickListener{

	final AccountInfoActivity owner;
	private final EditText emailInput;
	private final Dialog dialog;
	
	EmailSendClickListener(AccountInfoActivity owner, EditText emailInput,
			Dialog dialog) {
		this.owner = owner;
		this.emailInput = emailInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The input is trimmed first, so an entry of only spaces gets the empty-input toast rather
		// than the format toast.
		String email = emailInput.getText().toString().trim();
		if (email.equals("")) {
			DialogUtils.showToast(
					owner.context,
					owner.getString(R.string.account_info_input_email));
		} else if (!DialogUtils.isValidEmail(email)) {
			DialogUtils.showToast(
					owner.context,
					owner.getResources().getString(
							R.string.account_info_input_email_right));
		} else {
			// The progress dialog is only shown after both checks pass, so a failed check leaves
			// the screen without it.
			owner.progressDialog = DialogUtils.createProgressDialog(
					owner.context,
					owner.getString(R.string.account_info_sending_email));
			owner.progressDialog.show();
			// 发送验证邮件
			new Thread(new EmailSendTask(this, email, dialog)).start();
		}
	}

}
