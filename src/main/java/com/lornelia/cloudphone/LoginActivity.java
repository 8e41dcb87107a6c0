/*
 * login checks the fields, shows a loading dialog and calls DialogUtils.login on a new thread. The
 * reply comes back as what 6 to handler, and handleLoginResult, on the main thread, closes the
 * dialog and sorts the reply into a network or server toast, a login conflict, a server message,
 * or success. On success the account is stored and MainActivity is opened in place of this screen.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import org.json.JSONObject;

/**
 * The login screen: user name and password, log in, and the ways to register and to reset a
 * forgotten password. Opened with action "register" (Uname, Upwd) it is filled in; with "quit"
 * or "resetPwd" the user has logged out.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	EditText userEdit;
	EditText passwordEdit;
	Dialog loadingDialog;
	/**
	 * Set by login before the thread starts. handleLoginResult stores these values, not the edit
	 * fields' current text.
	 */
	String userName = "";
	String password = "";

	/**
	 * Created on the main thread, so handleLoginResult runs there. Only what 6 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 6) {
				handleLoginResult((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userEdit = (EditText) findViewById(R.id.login_screen_id_user);
		passwordEdit = (EditText) findViewById(R.id.login_screen_id_password);
		findViewById(R.id.login_screen_id_login).setOnClickListener(this);
		findViewById(R.id.login_screen_id_register).setOnClickListener(this);
		findViewById(R.id.login_screen_id_forget).setOnClickListener(this);

		String action = getIntent().getStringExtra("action");
		if ("register".equals(action)) {
			userEdit.setText(getIntent().getStringExtra("Uname"));
			passwordEdit.setText(getIntent().getStringExtra("Upwd"));
		} else {
			// Every start except register prefills only the stored user name and leaves the
			// password empty. On quit and resetPwd the remembered-password flag is also turned
			// off.
			userEdit.setText(PrefsUtils.getString("user_name", this));
			if ("quit".equals(action) || "resetPwd".equals(action)) {
				AppConfig.isLoggedIn = false;
				PrefsUtils.putString("rem_password", "0", this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_screen_id_login:
			login();
			break;
		case R.id.login_screen_id_register:
			startActivity(new Intent(this, RegisterByMobActivity.class));
			break;
		case R.id.login_screen_id_forget:
			startActivity(new Intent(this, ForgetPasswordMobActivity.class));
			break;
		}
	}

	private void login() {
		// The name is trimmed but the password is not, so a password of only spaces passes the
		// empty check.
		userName = userEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
		if (userName.equals("") || password.equals("")) {
			DialogUtils.showToast(this, getString(R.string.login_screen_input_user));
			return;
		}
		loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.login_screen_dlg_loading));
		loadingDialog.show();
		// Read on the main thread before the thread starts, and held final so the anonymous
		// Runnable can capture it.
		final String channelId = PrefsUtils.getString("channel_id", this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = DialogUtils.login(userName, password, channelId, LoginActivity.this);
				handler.sendMessage(handler.obtainMessage(6, reply));
			}
		}).start();
	}

	final void handleLoginResult(String reply) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// An empty reply means no answer. The toast blames the server when the network is
		// available and the network otherwise.
		if (reply.equals("")) {
			DialogUtils.showToast(this, getString(NetworkUtils.isNetworkAvailable(this)
					? R.string.dlg_error_server_busy : R.string.dlg_error_bad_network));
			return;
		}
		// CO103 is matched as a substring before any JSON parsing, so it is handled even when the
		// reply is not valid JSON.
		if (reply.contains("CO103")) {
			DialogUtils.showLoginConflict(this);
			return;
		}
		// Invalid JSON, or a missing success or msg key, makes the JSON calls throw; the catch
		// turns that into the server-busy toast.
		try {
			JSONObject obj = new JSONObject(reply);
			if (!obj.getString("success").equals("true")) {
				DialogUtils.showDialogMessage(this, obj.getString("msg"));
				return;
			}
		} catch (Exception e) {
			DialogUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			return;
		}
		// Only a reply with success "true" reaches this point. parseLoginResult gets the whole
		// reply before the typed name and password are saved with rem_password set to 1. finish
		// then removes this screen so back does not return to it.
		DialogUtils.parseLoginResult(reply, this);
		PrefsUtils.putString("user_name", userName, this);
		PrefsUtils.putString("password", password, this);
		PrefsUtils.putString("rem_password", "1", this);
		AppConfig.isLoggedIn = true;
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
