/*
 * Drives phone registration through two background requests, one for the SMS code and one for the
 * account, whose replies return on the UI thread through handler. Shared fields carry state
 * between the steps: isCountingDown and countdown block repeat code requests, and username is kept
 * so the success dialog can name it. Every input is checked locally before any thread starts.
 * onDestroy removes pending messages and sets handler to null.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers by phone: an SMS code is sent to an 11-digit number (the button counts down 60 s),
 * then user name, password, phone, code and an optional recommend code are submitted. On success
 * a dialog leads to the login screen, filled in.
 */
@SuppressLint("HandlerLeak")
public class RegisterByMobActivity extends BaseCloudComputerActivity {

	/**
	 * Each field is paired with a clear icon by initEdit in onCreate.
	 */
	private EditText userNameEdit, passwordEdit, phoneEdit, codeEdit, recommendEdit;
	TextView sendVerifyBtn;
	/**
	 * submit sets these before the register thread starts. They begin as empty strings, so none is
	 * null before the first submit.
	 */
	String username = "", password = "", phone = "", recommendCode = "";
	/**
	 * True from a successful code request until stopCountdown runs.
	 */
	boolean isCountingDown = false;
	/**
	 * Seconds left on the send button. It is set to 60 at each request and lowered by one on each
	 * tick.
	 */
	int countdown;
	private Dialog loadingDialog;
	/**
	 * Delivers the worker threads' replies to this activity on the UI thread. onDestroy sets it to
	 * null.
	 */
	Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_by_mob);
		initTitleBar();
		titleText.setText(R.string.register_screen_title);
		userNameEdit = initEdit(R.id.register_screen_id_user_name, R.id.register_screen_id_user_name_del);
		passwordEdit = initEdit(R.id.register_screen_id_password, R.id.register_screen_id_password_del);
		phoneEdit = initEdit(R.id.register_screen_id_phone, R.id.register_screen_id_phone_del);
		codeEdit = initEdit(R.id.register_screen_id_verify_code, R.id.register_screen_id_verify_code_del);
		recommendEdit = initEdit(R.id.register_screen_id_recommend_code, R.id.register_screen_id_recommend_code_del);
		sendVerifyBtn = (TextView) findViewById(R.id.register_screen_id_send_verify);
		sendVerifyBtn.setOnClickListener(this);
		findViewById(R.id.register_screen_id_submit).setOnClickListener(this);
	}

	/**
	 * Wires one text field to its clear icon through three DialogUtils calls and returns the
	 * field, so each onCreate line sets up one pair.
	 */
	private EditText initEdit(int editId, int deleteId) {
		EditText edit = (EditText) findViewById(editId);
		ImageView delete = (ImageView) findViewById(deleteId);
		DialogUtils.setDeleteIconVisibility(edit, delete);
		DialogUtils.addDeleteIconWatcher(edit, delete);
		DialogUtils.setDeleteIconClick(edit, delete);
		return edit;
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; ids not matched below fall through with no effect
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_screen_id_send_verify:
			requestVerifyCode();
			break;
		case R.id.register_screen_id_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Only exactly 11 digits pass: "13800000000" passes, but "+8613800000000" fails because + is
	 * not a digit. While a countdown runs, taps do nothing, which limits sends to one per 60 s.
	 */
	private void requestVerifyCode() {
		String mobile = phoneEdit.getText().toString().trim();
		if (!mobile.matches("[0-9]{11}")) {
			DialogUtils.showDialogMessage(this, getString(R.string.forget_pwd_screen_input_mob));
		} else if (!isCountingDown) {
			// Checked before the countdown starts, so a failed network check leaves the button
			// ready for another tap.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				DialogUtils.showToast(this, getString(R.string.dlg_error_bad_network));
				return;
			}
			new Thread(new RegisterVerifyRunnable(this, mobile)).start();
			// Both fields are set before the countdown thread starts, so its first tick already
			// sees 60 and isCountingDown true.
			countdown = 60;
			isCountingDown = true;
			new Thread(new RegisterCountdownRunnable(this)).start();
		}
	}

	/** The send-code reply: success "true", else msg says why. */
	final void handleSendVerifyResult(String result) {
		// Success returns early and keeps the countdown running. A refusal or an unparsable reply
		// falls through to stopCountdown, so the user can ask again at once.
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("success").equals("true")) {
				DialogUtils.showToast(this, getString(R.string.forget_pwd_screen_send_verifyconde_to_phone));
				return;
			}
			DialogUtils.showDialogMessage(this, obj.getString("msg"));
		} catch (JSONException e) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_server_busy));
		}
		stopCountdown();
	}

	/**
	 * Called once per tick: 60 becomes 59, and the button shows 59 and the seconds label in gray.
	 * When the count reaches 0, or isCountingDown was cleared by a failed send, the button resets
	 * instead.
	 */
	final void tickCountdown() {
		countdown--;
		if (countdown > 0 && isCountingDown) {
			sendVerifyBtn.setText(countdown + getString(R.string.forget_pwd_screen_send_time));
			sendVerifyBtn.setTextColor(getResources().getColor(R.color.gray_line));
		} else {
			stopCountdown();
		}
	}

	/**
	 * Restores the blue send label. Clearing isCountingDown also makes the next tickCountdown
	 * reset the button rather than show a number.
	 */
	private void stopCountdown() {
		isCountingDown = false;
		sendVerifyBtn.setText(R.string.register_screen_send_verify_mob);
		sendVerifyBtn.setTextColor(getResources().getColor(R.color.blue));
	}

	/**
	 * Checks run in screen order and stop at the first failure, showing one message each: empty
	 * user name, then password length outside 7 to 15 (6 fails, 7 and 15 pass), then phone not 11
	 * digits, then empty code, then no network. The recommend code is never checked and may be
	 * empty.
	 */
	private void submit() {
		username = userNameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		recommendCode = recommendEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (username.equals("")) {
			DialogUtils.showDialogMessage(this, getString(R.string.register_screen_input_user));
		} else if (password.length() < 7 || password.length() > 15) {
			DialogUtils.showDialogMessage(this, getString(R.string.reset_pwd_screen_newpwd_rule));
		} else if (!phone.matches("[0-9]{11}")) {
			DialogUtils.showDialogMessage(this, getString(R.string.forget_pwd_screen_input_mob));
		} else if (code.equals("")) {
			DialogUtils.showDialogMessage(this, getString(R.string.forget_pwd_screen_input_verify_code));
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_bad_network));
		} else {
			// Kept in a field so handleRegisterResult or onDestroy can close it.
			loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.login_screen_dlg_loading));
			loadingDialog.show();
			// Only code is passed as an argument; username, password, phone and recommendCode were
			// stored in fields just above.
			new Thread(new RegisterSubmitRunnable(this, code)).start();
		}
	}

	/** The register reply: success "true" shows the success dialog, else msg says why. */
	final void handleRegisterResult(String result) {
		// The loading dialog is closed first on every path, including parse failures.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		try {
			JSONObject obj = new JSONObject(result);
			// A reply missing success or msg throws JSONException and ends as the server busy
			// toast.
			if (!obj.getString("success").equals("true")) {
				DialogUtils.showDialogMessage(this, obj.getString("msg"));
				return;
			}
		} catch (JSONException e) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			return;
		}
		// Back and outside taps cannot cancel it, so its button, handled by
		// RegisterSuccessClickListener, is the only way out.
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
		((TextView) view.findViewById(R.id.dlg_message)).setText(getString(R.string.register_screen_success, username));
		((Button) view.findViewById(R.id.dlg_button)).setOnClickListener(new RegisterSuccessClickListener(this, dialog));
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A loading dialog still showing is closed together with the activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Any later tick then takes the reset branch instead of showing a number.
		isCountingDown = false;
		// Queued messages 3, 15 and 16 are removed before handler is cleared, so none of them is
		// handled after destruction.
		handler.removeMessages(3);
		handler.removeMessages(15);
		handler.removeMessages(16);
		handler = null;
	}
}
