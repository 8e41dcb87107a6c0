/*
 * Resets a forgotten password for an account identified by an 11-character phone number, in three
 * network steps run on background threads: sending a verification code, checking that code, and
 * resetting the password. requestVerifyCode starts the send step together with a countdown
 * runnable, and throttles repeat sends per phone through two stored preferences. submit validates
 * the form, opens a loading dialog and starts the check step. handleCheckCodeResult starts the
 * reset step with the user name taken from a successful check, and handleResetResult ends the
 * flow. The flags hasGetVerifyCode and isTimeCountTread, the countdown value and the loading
 * dialog are shared between these methods and onDestroy.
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

import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ForgetPasswordMobActivity extends BaseCloudComputerActivity {	
	private EditText phoneNum;
	private EditText verifyCode;
	private EditText newPasswordIpt;
	private EditText confirmPasswordIpt;
	/**
	 * Trimmed copies of the form fields, refreshed by requestVerifyCode (phone only) and by submit
	 * (all four).
	 */
	String phoneNo, verifyCodeStr, newPassword, confirmPassword;
	TextView getVerifyCodeBtn;
	private Button submit;

	/**
	 * Seconds of countdown, set back to 60 each time a code request is accepted.
	 */
	int timeCountDown;
	/**
	 * True while a code request is outstanding or counting down; requestVerifyCode ignores clicks
	 * while it is set, and handleSendCodeResult clears it when sending fails.
	 */
	boolean hasGetVerifyCode = false;
	/**
	 * Filled from the launching intent's "from" extra only after a successful code check;
	 * getStringExtra gives null when that extra is absent.
	 */
	String mFrom = "";
	private Dialog pDialog;
	/**
	 * Built with this activity; onDestroy clears its pending messages and then drops the
	 * reference.
	 */
	Handler handler = new ForgetPasswordHandler(this);
	private ImageView phoneDel, vcodeDel, newPasswordDel, confirmPasswordDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_mob);
		initTitleBar();
		titleText
				.setText(getResources()
						.getString(R.string.reset_pwd_screen_reset_password));
		LogUtils.log("BY", "PHONE = " + PrefsUtils.getString("reg_phone", ForgetPasswordMobActivity.this));
		initViews();
	}

	private void initViews() {
		// get phone number
		phoneNum = (EditText) findViewById(R.id.forgetpwdscreen_id_input_phonenum_mob);
		phoneDel = (ImageView) findViewById(R.id.forgetpwdscreen_id_input_phonenum_mob_del);
		// get verify code
		verifyCode = (EditText) findViewById(R.id.forgetpwdscreen_input_verify_code);
		vcodeDel = (ImageView) findViewById(R.id.forgetpwdscreen_input_verify_code_del);

		newPasswordIpt = (EditText) findViewById(R.id.resetpwdscreen_id_new_password);
		confirmPasswordIpt = (EditText) findViewById(R.id.resetpwdscreen_id_confirm_password);
		newPasswordDel = (ImageView) findViewById(R.id.resetpwdscreen_id_new_password_del);
		confirmPasswordDel = (ImageView) findViewById(R.id.resetpwdscreen_id_confirm_password_del);

		getVerifyCodeBtn = (TextView) findViewById(R.id.forgetpwdscreen_id_send_verify);
		submit = (Button) findViewById(R.id.forget_pwd_screen_confirm);

		DialogUtils.setDeleteIconVisibility(phoneNum, phoneDel);
		DialogUtils.setDeleteIconVisibility(verifyCode, vcodeDel);
		DialogUtils.addDeleteIconWatcher(phoneNum, phoneDel);
		DialogUtils.addDeleteIconWatcher(verifyCode, vcodeDel);
		DialogUtils.setDeleteIconClick(phoneNum, phoneDel);
		DialogUtils.setDeleteIconClick(verifyCode, vcodeDel);
		DialogUtils.setDeleteIconVisibility(confirmPasswordIpt, confirmPasswordDel);
		DialogUtils.setDeleteIconVisibility(newPasswordIpt, newPasswordDel);
		DialogUtils.addDeleteIconWatcher(confirmPasswordIpt, confirmPasswordDel);
		DialogUtils.addDeleteIconWatcher(newPasswordIpt, newPasswordDel);
		DialogUtils.setDeleteIconClick(confirmPasswordIpt, confirmPasswordDel);
		DialogUtils.setDeleteIconClick(newPasswordIpt, newPasswordDel);

		// Both buttons route to onClick below, which dispatches on the view id.
		getVerifyCodeBtn.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.forgetpwdscreen_id_send_verify:
			MobclickAgent.onEvent(ForgetPasswordMobActivity.this,
					"forgot_pwd_02");
			requestVerifyCode();
			break;
		case R.id.forget_pwd_screen_confirm:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Raised together with the countdown start, and cleared again by a failed send and by
	 * onDestroy.
	 */
	boolean isTimeCountTread;

	/**
	 * request for verifycode;
	 */
	private void requestVerifyCode() {
		
		phoneNo = phoneNum.getText().toString().trim();
		
		// Only an entry of exactly 11 characters after trimming is accepted; the empty check is
		// already covered by the length test, so a 10-character entry and an empty field get the
		// same prompt.
		if (phoneNo.equals("") || phoneNo.length() != 11) {
			DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getResources().getString(R.string.forget_pwd_screen_input_mob));
			
		} else {
			// A second click while a request is outstanding does nothing and shows no message.
			if (!hasGetVerifyCode) {
				if (NetworkUtils.isNetworkAvailable(ForgetPasswordMobActivity.this)) {
					String lastTime = PrefsUtils.getString("getPwdTime", this);
					String lastPhone = PrefsUtils.getString("getPwdPhone", this);
					Long currentTime = new Date().getTime();
					// The throttle applies only when the same phone number asked before; a
					// different number is never throttled and simply replaces the stored pair.
					if (lastTime != null && !lastTime.equals("")
							&& phoneNo.equals(lastPhone)) {
						Long longLastTime = Long.parseLong(lastTime);
						// Elapsed time is cut to whole seconds by integer division: stored 1000000
						// ms and now 1030500 ms give 30 seconds, which is rejected whenever
						// VERIFY_CODE_INTERVAL is above 30.
						if ((currentTime - longLastTime) / 1000 < AppConfig.VERIFY_CODE_INTERVAL) {
							DialogUtils.showToast(ForgetPasswordMobActivity.this, getString(R.string.forget_pwd_screen_op_frequency));
							return;
						}
					}
					// Phone and timestamp are saved before the request runs, so a send that later
					// fails still starts a new interval for that number.
					PrefsUtils.putString("getPwdPhone", phoneNo, this);
					PrefsUtils.putString("getPwdTime", currentTime.toString(), this);
					// do getting verify code right now
					new Thread(new ForgetPasswordVerifyRunnable(this)).start();
					hasGetVerifyCode = true;

					// The countdown starts at 60 on every accepted request, and isTimeCountTread
					// is raised before its thread starts.
					timeCountDown = 60;
					isTimeCountTread = true;
					new Thread(new ForgetPasswordCountdownRunnable(this))
							.start();
				} else {
					DialogUtils.showToast(ForgetPasswordMobActivity.this, getResources().getString(R.string.dlg_error_bad_network));
				}
			}
		}
	}

	/**
	 * Interprets the send-code response: a "success" of "true" only shows a toast and leaves the
	 * countdown running, while any other value or an empty string unlocks the button by clearing
	 * both flags and restoring its text and blue colour.
	 */
	protected void handleSendCodeResult(String response) {
		LogUtils.log("BY", "ForgetPasswordMobActivity--->strGetVerifyRes = "+ response);
		if (!response.equals("")) {
			try {
				JSONObject result = new JSONObject(response);
				String success = result.getString("success");
				if (success.equals("true")) {
					String msg = getResources().getString(R.string.forget_pwd_screen_send_verifyconde_to_phone);
					DialogUtils.showToast(this, msg);
				} else {
					// The server's "msg" text is shown as the failure reason.
					DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, result.getString("msg"));
					hasGetVerifyCode = false;
					isTimeCountTread = false;
					getVerifyCodeBtn.setText(getResources().getString(R.string.register_screen_send_verify_mob));
					getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.blue));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		} else {
			hasGetVerifyCode = false;
			isTimeCountTread = false;
			getVerifyCodeBtn.setText(getResources().getString(R.string.register_screen_send_verify_mob));
			getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with its own message:
	 * phone length, code present, new password length, confirmation present, confirmation equal to
	 * the new password. Only when all pass and the network is up does the check step start.
	 */
	public void submit() {
		verifyCodeStr = verifyCode.getText().toString().trim();
		phoneNo = phoneNum.getText().toString().trim();
		newPassword = newPasswordIpt.getText().toString().trim();
		confirmPassword = confirmPasswordIpt.getText().toString().trim();

		if (phoneNo.equals("") || phoneNo.length() != 11) {
			DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getResources().getString(R.string.forget_pwd_screen_input_mob));

		} else if (verifyCodeStr.equals("")) {
			DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getResources().getString(R.string.forget_pwd_screen_input_verify_code));

		} else if (newPassword.equals("") || newPassword.length() < 7
				|| newPassword.length() > 15) {
			// The new password must be 7 to 15 characters after trimming: a 7-character value
			// passes, a 6- or 16-character value is rejected, and surrounding spaces never count.
			DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getString(R.string.reset_pwd_screen_newpwd_rule));
			return;
		} else if (confirmPassword.equals("")) {
			DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getString(R.string.reset_pwd_screen_confirm_not_null));
			return;
		} else if (!confirmPassword.equals(newPassword)) {
			// Both values were trimmed, so entries differing only by outer spaces count as equal.
			DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getString(R.string.reset_pwd_screen_not_same));
			return;
		} else {
			if (!NetworkUtils.isNetworkAvailable(ForgetPasswordMobActivity.this)) {
				DialogUtils.showToast(ForgetPasswordMobActivity.this, getResources().getString(R.string.dlg_error_bad_network));
				return;
			} else {
				MobclickAgent.onEvent(ForgetPasswordMobActivity.this,"forgot_pwd_04");
				// The loading dialog stays open through both the verify and the reset step. It is
				// dismissed when the verify step fails, in handleResetResult, or in onDestroy.
				pDialog = DialogUtils.createLoadingDialog(ForgetPasswordMobActivity.this, getResources().getString(R.string.login_screen_dlg_loading));
				pDialog.show();
				new Thread(new ForgetPasswordCheckCodeRunnable(this)).start();
			}
		}
	}

	/**
	 * 找回密码回调
	 */
	final void handleCheckCodeResult(String strGetBackRes) {
		// An empty or null response counts as a network failure only when the network is also down
		// now; with the network up it falls through to the server-busy message below.
		LogUtils.log("BY", "strGetBackRes = " + strGetBackRes);
		if ((strGetBackRes == null || strGetBackRes.equals(""))
				&& !NetworkUtils.isNetworkAvailable(this)) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			DialogUtils.showToast(ForgetPasswordMobActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strGetBackRes != null && !strGetBackRes.equals("")) {
				try {
					JSONObject obj = new JSONObject(strGetBackRes);
					String success = obj.getString("success");
					if (success.equals("true")) {
						// On success the server's "msg" field carries the user name for the reset
						// step, and the loading dialog is left open while that step runs.
						mFrom = getIntent().getStringExtra("from");
						String userName = obj.getString("msg");
						new Thread(new ForgetPasswordResetRunnable(this, userName)).start();
					} else {
						// Any other "success" value ends the flow here with the server's message.
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getString(R.string.dlg_error_server_busy));
				}
			} else {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this, getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * 重置密码回调
	 */
	final void handleResetResult(String strResetBackRes) {
		// This is the last step started from submit, so the loading dialog is closed before any
		// outcome is reported.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Same rule as the check step: an empty response is blamed on the network only while the
		// network is down.
		if ((strResetBackRes == null || strResetBackRes.equals(""))
				&& !NetworkUtils.isNetworkAvailable(this)) {
			DialogUtils.showToast(ForgetPasswordMobActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strResetBackRes != null && !strResetBackRes.equals("")) {
				try {
					JSONObject obj = new JSONObject(strResetBackRes);
					String success = obj.getString("success");
					if (success.equals("true")) {
						MobclickAgent.onEvent(ForgetPasswordMobActivity.this,
								"forgot_pwd_05");
						// The success dialog shows the server's "msg" inside the honored text and
						// can't be cancelled by an outside touch or back, so only its button,
						// handled by ForgetPasswordSuccessListener, closes it.
						final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
						View view = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
						((TextView) view.findViewById(R.id.dlg_message)).setText(String.format(getString(R.string.forget_pwd_screen_honored),obj.getString("msg")));
						((Button) view.findViewById(R.id.dlg_button))
								.setOnClickListener(new ForgetPasswordSuccessListener(this,dialog));
						dialog.setContentView(view);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.show();

					} else {
						// A failed reset is logged as its own analytics event before the server's
						// message is shown.
						MobclickAgent.onEvent(ForgetPasswordMobActivity.this, "forgot_pwd_06");
						DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this,obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showDialogMessage(ForgetPasswordMobActivity.this,getString(R.string.dlg_error_server_busy));
				}
			} else {
				// An empty response while the network is up is reported as server busy.
				DialogUtils.showToast(ForgetPasswordMobActivity.this,getString(R.string.dlg_error_server_busy));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog left open by an unfinished check or reset step.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// The flag and the queued messages with ids 17, 18, 19 and 4 are cleared so pending work
		// doesn't reach this screen after it is destroyed; the handler field is then set to null.
		isTimeCountTread = false;
		handler.removeMessages(17);
		handler.removeMessages(18);
		handler.removeMessages(19);
		handler.removeMessages(4);
		handler = null;

	}
}
