/*
 * Lets the user trade points for hours, either one of three presets or a typed amount, and
 * launches a remote desktop session from an account the server returns. Each exchange starts in
 * confirmExchange, which checks the network, the hour count, the balance and the time of day
 * before showing a confirm dialog. handleTimeResult and handleExchangeResult take the server's
 * JSON replies; a "true" in the first starts TimeExchangeRunnable through requestTimeChange. The
 * integral field holds the balance that showPoints last parsed, and refreshPoints reloads it on
 * each resume and after a successful exchange. requestTimeAccount and handleTimeAccountResult
 * check the remote desktop client, write an rdp file and open it.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangeTimeActivity extends BaseCloudComputerActivity implements View.OnClickListener {

	Button customExchangeButton;
	private EditText hoursInput;
	private Button earnPointsButton;
	LinearLayout oneHourLayout,twoHourLayout,threeHourLayout;
	Context context;
	Dialog progressDialog;
	private TextView integralRemainder;
	private Dialog loadingDialog;
	/**
	 * Balance parsed by showPoints. It stays 0 until the first reply arrives, so confirmExchange
	 * reports not enough points before then.
	 */
	int integral = 0;
	/**
	 * Hour count as text: "1" to "3" for the presets, or whatever was typed. confirmExchange
	 * parses it with Integer.parseInt.
	 */
	String selectedHours;
	/**
	 * Set from the "vip" field in handleTimeAccountResult and appended to an analytics event name
	 * in openRdpFile.
	 */
	private String vipLevel = "";
	/**
	 * Launch source taken from the intent. "integralActivity" hides the earn-points button, and
	 * "yunComputerActivity" makes a successful desktop launch finish this screen.
	 */
	private String from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_time);
		context = this;
		setupViews();
		from = getIntent().getStringExtra("from");
		if(from != null && from.equals("integralActivity")) {
			earnPointsButton.setVisibility(View.GONE);
		} else {
			earnPointsButton.setVisibility(View.VISIBLE);
		}
	}

	private void setupViews() {
		initTitleBar();
		titleText.setText(getString(R.string.changetime_screen_logo));
		integralRemainder = (TextView) findViewById(R.id.change_time_screen_integralremainder);
		hoursInput = (EditText) findViewById(R.id.change_time_num);
		oneHourLayout = (LinearLayout) findViewById(R.id.changetime_screen_id_change_one);
		twoHourLayout = (LinearLayout) findViewById(R.id.changetime_screen_id_change_two);
		threeHourLayout = (LinearLayout) findViewById(R.id.changetime_screen_id_change_three);
		customExchangeButton = (Button) findViewById(R.id.changetime_screen_id_custom_exchange);
		earnPointsButton = (Button) findViewById(R.id.changetime_screen_id_earnPoints);
		oneHourLayout.setOnClickListener(this);
		twoHourLayout.setOnClickListener(this);
		threeHourLayout.setOnClickListener(this);
		customExchangeButton.setOnClickListener(this);
		earnPointsButton.setOnClickListener(this);
		hoursInput.addTextChangedListener(new InputWatcher(ChangeTimeActivity.this));
	}
	
	@Override
	public void onClick(View v) {
		
		// The base class sees the click first; ids not listed below get no further action here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.changetime_screen_id_earnPoints://获取更多积分
			startActivity(new Intent(context, IntegralActivity.class));
			break;
		case R.id.changetime_screen_id_change_one:
			selectedHours = "1";
			confirmExchange();
			break;
		case R.id.changetime_screen_id_change_two:
			selectedHours = "2";
			confirmExchange();
			break;
		case R.id.changetime_screen_id_change_three:
			selectedHours = "3";
			confirmExchange();
			break;
		case R.id.changetime_screen_id_custom_exchange:
			// The typed text is taken as is; confirmExchange rejects empty text and "0".
			selectedHours = hoursInput.getText().toString();
			confirmExchange();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the balance every time the screen returns, with no network check here.
		refreshPoints();
	}

	public void showPoints(String userInfo) {
		try {
			JSONObject jsonObj = new JSONObject(userInfo);
			integralRemainder.setText(jsonObj.getString("points"));
			// Reads the number back from the view just set, so integral matches what is displayed;
			// a missing "points" key throws before this line and leaves integral unchanged.
			this.integral = Integer.parseInt(integralRemainder.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showMessage(ChangeTimeActivity.this, getString(R.string.dlg_error_server_busy));
		}
	}

	public void handleTimeResult(String strTime) {
		LogUtils.log("BY", "changeTime-->strTime = " + strTime);
		// An empty reply is treated as a failed request.
		if (strTime.equals("")) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(ChangeTimeActivity.this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_LONG).show();
		} else {
			LogUtils.log("JP~~~ ", "handler Time:" + strTime);
			try {
				JSONObject xObser = new JSONObject(strTime);
				// Only the literal values "false" and "true" are acted on; any other value does
				// nothing.
				if (xObser.getString("success").equals("false")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String strResultTime = xObser.getString("msg");
					// Messages containing this literal get a two-button dialog whose behaviour
					// lives in ConfirmClickListener and CancelClickListener; all other messages
					// are shown plainly.
					if (strResultTime.contains("购买")) {
						final Dialog wifiDialog = new Dialog(this,R.style.style_dlg_fillet);
						View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);
						TextView txtMsg = (TextView) dlgView.findViewById(R.id.dlg_message);
						Button btnConfirm = (Button) dlgView.findViewById(R.id.dlg_btn_update);
						Button btnCancel = (Button) dlgView.findViewById(R.id.dlg_btn_cancel);
						txtMsg.setText(strResultTime);
						btnConfirm.setText(getString(R.string.changetime_screen_exchange_contiue));
						btnConfirm.setOnClickListener(new ConfirmClickListener(ChangeTimeActivity.this, wifiDialog));
						btnCancel.setOnClickListener(new CancelClickListener(ChangeTimeActivity.this, wifiDialog));
						wifiDialog.setContentView(dlgView);
						// The dialog can't be closed by back or by an outside touch, so the user
						// must press one of its two buttons.
						wifiDialog.setCanceledOnTouchOutside(false);
						wifiDialog.setCancelable(false);
						wifiDialog.show();
					} else {
						DialogUtils.showMessage(context, strResultTime);
					}
				
				} else if (xObser.getString("success").equals("true")) {
					System.out.println("RS~~~" + "RS");
					// Success here only starts the second request; the progress dialog stays up
					// until handleExchangeResult or the network check in requestTimeChange
					// dismisses it.
					requestTimeChange();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	final void requestTimeChange() {
		// Without network, no thread is started and no reply will come, so the progress dialog is
		// dismissed here.
		if (!NetworkUtils.isNetworkAvailable(ChangeTimeActivity.this)) {
			DialogUtils.showMessage(ChangeTimeActivity.this, getString(R.string.dlg_error_bad_network));
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {
			new Thread(new TimeExchangeRunnable(ChangeTimeActivity.this)).start();
		}
	}

	public void handleExchangeResult(String strTime) {
		// Dismissed before the reply is examined, so every outcome, including an empty reply,
		// closes it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (strTime.equals("")) {
			DialogUtils.showMessage(ChangeTimeActivity.this, getString(R.string.points_record_screen_error_tips));
		} else {
			LogUtils.log("JP~~~ ", "handler Time 1:" + strTime);
			try {
				JSONObject xObser = new JSONObject(strTime);
				if (xObser.getString("success").equals("false")) {
					String timeMsg = xObser.getString("msg");
					DialogUtils.showMessage(context, timeMsg);
				} else {
					// The reply's "points" value fills the format argument of the success message.
					String points = xObser.getString("points");
					
					final Dialog successDialog = new Dialog(this, R.style.style_dlg_fillet);
					View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_text_button, null);
					TextView txtMsg = (TextView) dlgView.findViewById(R.id.dlg_message);
					Button btnConfirm = (Button) dlgView.findViewById(R.id.dlg_button);
					txtMsg.setText(String.format(getString(R.string.changetime_screen_exchange_success), points));
					btnConfirm.setText(getString(R.string.dlg_confirm));
					btnConfirm.setOnClickListener(new ActionClickListener(ChangeTimeActivity.this, successDialog));
					successDialog.setContentView(dlgView);
					successDialog.setCanceledOnTouchOutside(false);
					successDialog.setCancelable(false);
					successDialog.show();
					// Reloads the balance after a successful exchange, so integral reflects the
					// spend before the next confirmExchange.
					refreshPoints();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshPoints() {
		new Thread(new ChangeTimeUserInfoRunnable(ChangeTimeActivity.this)).start();
	}

	/**
	 * loadingDialog is only created while online; handleTimeAccountResult dismisses it. The remote
	 * desktop client is checked first, as the cloud computer screen does before it connects.
	 */
	final void requestTimeAccount() {
		if (!NetworkUtils.isNetworkAvailable(ChangeTimeActivity.this)) {
			DialogUtils.showMessage(context, getString(R.string.dlg_error_bad_network));
		} else {
			// A returned version of 0 is handled as not installed below.
			int appVersion = DialogUtils.getVersionCode(this, "com.lornelia.rdc.android");
			// Prompts only when the patch package reports 0 and the client's version differs from
			// AppConfig.rdcVersionCode, and then only if the tips preference is not "1" or the
			// client is absent. Example: a client installed at another version with the preference
			// at "1" skips the prompt and continues; a missing client shows the install dialog
			// whatever the preference.
			if (DialogUtils.getVersionCode(this, "com.lornelia.rdc.android.patch") == 0
					&& appVersion != AppConfig.rdcVersionCode
					&& (!PrefsUtils.getString("show_tips_dialog", this).equals("1") || appVersion == 0)) {
				if (appVersion == 0) {
					showInstallDialog();
				} else {
					showUpdateDialog();
				}
				// Returning here means no loading dialog and no account request start while a
				// prompt is shown.
				return;
			}
			loadingDialog = DialogUtils.createLoadingDialog(context, getString(R.string.login_screen_dlg_loading));
			loadingDialog.show();
			new Thread(new TimeAccountRunnable(this)).start();
		}
	}
	
	private void showInstallDialog() {
		Dialog dlg = new Dialog(this, R.style.style_dlg_fillet);
		View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
		Button btnConfirm = (Button) dlgView.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) dlgView.findViewById(R.id.dlg_btn_cancel);
		TextView txtMsg = (TextView) dlgView.findViewById(R.id.dlg_message);
		btnConfirm.setText(getResources().getString(R.string.file_list_screen_install_apk));
		txtMsg.setText(getResources().getString(
				R.string.cloud_computer_screen_install_hint));
		// Both buttons receive the dialog so their listeners can close it.
		btnConfirm.setOnClickListener(new RdpInstallClickListener(ChangeTimeActivity.this, dlg));
		btnCancel.setOnClickListener(new DismissClickListener(ChangeTimeActivity.this, dlg));
		dlg.setContentView(dlgView);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();

	}
	
	private void showUpdateDialog() {
		Dialog updateDialog = new Dialog(this, R.style.style_dlg_fillet);
		View dlgView = LayoutInflater.from(this).inflate(
				R.layout.dlg_update_apk, null);
		Button btnConfirm = (Button) dlgView.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) dlgView.findViewById(R.id.dlg_btn_cancel);
		TextView txtMsg = (TextView) dlgView.findViewById(R.id.dlg_message);
		btnConfirm.setText(getString(R.string.versioninfo_screen_dlg_update));
		btnCancel.setText(getResources().getString(R.string.yunpc_screen_ignore));
		txtMsg.setText(getResources().getString(R.string.yunpc_screen_update_yunzujian_tips));
		btnConfirm.setOnClickListener(new RdpUpdateClickListener(ChangeTimeActivity.this, updateDialog));
		btnCancel.setOnClickListener(new TipsDismissListener(ChangeTimeActivity.this, updateDialog));
		updateDialog.setContentView(dlgView);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	final void handleTimeAccountResult(String strActiveResult) {
		LogUtils.log("BY", "strActiveResult = " + strActiveResult);
		// Dismissed before any other check, so every reply path closes it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (strActiveResult == null || strActiveResult.equals("")) {
			DialogUtils.showMessage(ChangeTimeActivity.this, getString(R.string.dlg_error_server_busy));
			return;
		}
		try {
			JSONObject xObser = new JSONObject(strActiveResult);
			String strResult = xObser.getString("success");
			if (strResult.equals("true")) {
				String strServer = xObser.getString("server");
				String strAccountName = xObser.getString("uname");
				// Default used when the reply has no "vip" field: getString then throws, the inner
				// catch swallows it, and "5" stays.
				vipLevel = "5";
				try {
					vipLevel = xObser.getString("vip");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The "pass" field goes through DialogUtils.decodePassword before it is passed to
				// makeRdpFile.
				String strPassword = DialogUtils.decodePassword(xObser.getString("pass"));
				// Account name and server are kept in preferences; the password is not.
				PrefsUtils.putString("testAccountName", strAccountName,	ChangeTimeActivity.this);
				PrefsUtils.putString("testAccountServer", strServer, ChangeTimeActivity.this);
				LogUtils.log("BY", "test：server = " + strServer + ", Name = "
						+ strAccountName);
				// The port is fixed at "3389"; openRdpFile then opens data.rdp from getFilesDir().
				DialogUtils.makeRdpFile(ChangeTimeActivity.this,strAccountName, strPassword, strServer, "3389");
				try {
					// If starting the viewer throws, for example ActivityNotFoundException when no
					// app handles the type, the install dialog is shown instead and the screen
					// stays open.
					openRdpFile();
					if (from != null && from.equals("yunComputerActivity")) {
						finish();
					}
				} catch (Exception e) {
					showInstallDialog();
					e.printStackTrace();
				}

			} else if (strResult.equals("false")) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openRdpFile() {
		MobclickAgent.onEvent(ChangeTimeActivity.this, "connect_pc_02");
		// The second event name ends with vipLevel, for example "connect_pc_02_5" when the reply
		// had no vip field.
		MobclickAgent.onEvent(context, "connect_pc_02_" + vipLevel);
		Uri uri = Uri.fromFile(new File(getFilesDir(), "data.rdp"));
		Intent intent = new Intent();        
		intent.setAction(android.content.Intent.ACTION_VIEW);  
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The custom MIME type decides which installed app can receive this ACTION_VIEW intent.
		intent.setDataAndType(uri,"application/dlrdp");
		startActivity(intent);
	
	}
	
	private void confirmExchange() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			DialogUtils.showAlert(context, getString(R.string.dlg_error_bad_network));
			return;
		} else {
			Date date = new Date(System.currentTimeMillis());  
			// Local hour from 0 to 23 on the device clock, used for the cutoff check below.
			int currentHour = date.getHours();  
			// The checks run in order and only the first failing one shows a message: the hour
			// count, a minimum balance of 100, then 100 points per hour, then the cutoff.
			if (selectedHours.toString().equals("") || selectedHours.toString().equals("0")) {
				DialogUtils.showMessage(context, getString(R.string.changetime_screen_correct_hour));
			} else if (integral < 100) {
				DialogUtils.showMessage(context, getString(R.string.changetime_screen_integral_not_enough));
			} else if (integral < Integer.parseInt(selectedHours) * 100) {
				DialogUtils.showMessage(context, getString(R.string.changetime_screen_integral_not_enough2));
			// the exchanged hours may not run past 4 o'clock
			} else if ((Integer.parseInt(selectedHours) > (4-currentHour) && currentHour < 4)
					||(currentHour > 4 && Integer.parseInt(selectedHours) > (28-currentHour))) {
				// Before 4 o'clock the limit is 4 minus the hour, so at 2 more than 2 hours is
				// refused. After 4 it is 28 minus the hour, so at 22 up to 6 hours pass and 7 are
				// refused.
				DialogUtils.showMessage(context, getString(R.string.changetime_screen_integral_not_enough3));
			} else {
				final Dialog dlg = new Dialog(this, R.style.style_dlg_fillet);
				View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);
				TextView txtMsg = (TextView) dlgView.findViewById(R.id.dlg_message);
				Button btnConfirm = (Button) dlgView.findViewById(R.id.dlg_btn_update);
				Button btnCancel = (Button) dlgView.findViewById(R.id.dlg_btn_cancel);
				txtMsg.setText(String.format(getString(R.string.changetime_screen_exchange_time), selectedHours));
				btnConfirm.setText(getString(R.string.dlg_confirm));
				// Confirm goes to ExchangeClickListener and cancel to CloseClickListener; both
				// receive this dialog.
				btnConfirm.setOnClickListener(new ExchangeClickListener(ChangeTimeActivity.this, dlg));
				btnCancel.setOnClickListener(new CloseClickListener(ChangeTimeActivity.this, dlg));
				dlg.setContentView(dlgView);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	}
	
	/**
	 * Created by the field initializer, so it already exists before onCreate.
	 */
	Handler handler = new ChangeTimeHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Removes pending messages with these five what codes, then drops the reference.
		handler.removeMessages(25);
		handler.removeMessages(48);
		handler.removeMessages(52);
		handler.removeMessages(53);
		handler.removeMessages(65);
		handler = null;
	}

}
