/*
 * Shows the installed app version and, when the check button is pressed, looks for a newer
 * release. The click first checks the network, then shows a loading dialog and starts a
 * VersionInfoLoadRunnable on a new thread. handleVersionResponse takes the response text and
 * parses it as JSON. Depending on the result it reports that the app is current, shows a forced
 * update dialog that is given the shared handler, or shows a cancellable update dialog. The
 * decoded download path is kept in apkUrl. onDestroy removes the handler's pending messages before
 * dropping the handler.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.util.UpdateNotification;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class VersionInfoActivity extends BaseCloudComputerActivity {
	
	private TextView currentVersionView;
	Dialog loadingDialog;
	private Button checkVersionButton;	
	
	private TextView qqView;
	TextView phoneView;
	UpdateNotification updateHelper;
	ProgressBar progressBar;
	/**
	 * Stays empty until a response reports success "true"; it then holds the trimmed, URL-decoded
	 * "path" value.
	 */
	String apkUrl = "";
	
	/**
	 * Passed to the forced update dialog; onDestroy removes its pending messages and then sets it
	 * to null.
	 */
	Handler handler = new VersionInfoHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);		
		initViews();
	}

	private void initViews() {
		initTitleBar();
		titleText.setText(getResources().getString(R.string.versioninfo_screen_title_name));
	
		currentVersionView = (TextView) findViewById(R.id.versioninfo_screen_id_currentVersion);
		
		checkVersionButton = (Button) findViewById(R.id.versioninfo_screen_id_checkCurrentVersion);
		qqView = (TextView) findViewById(R.id.versioninfo_screen_id_QQ);
		phoneView = (TextView) findViewById(R.id.versioninfo_screen_id_phone);

		qqView.setOnClickListener(new QqClickListener(this));
		phoneView.setOnClickListener(new PhoneClickListener(this));

		// If the package lookup fails, the stack trace is printed and the version view keeps
		// whatever text the layout gave it.
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			currentVersionView.setText(String.format(getResources().getString(R.string.version_info_screen_version), info.versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkVersionButton.setOnClickListener(this);
	}

	/**
	 * Appends the given number to a fixed URI and fires an intent for it. Returns true only when
	 * startActivity does not throw, for example when some app handles that URI; otherwise it
	 * returns false without telling the user.
	 */
	public boolean openQqChat(String qq) {
		boolean result = false;
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ qq));
		try {
			startActivity(intent);
			result = true;
		} catch (Exception e) {
			// not find qq app
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.versioninfo_screen_id_checkCurrentVersion:
			// With no network, the method returns early, so super.onClick is skipped for this
			// button.
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadingDialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.versioninfo_screen_dlg_loading));
				loadingDialog.show();
				// The request runs off the UI thread so the loading dialog stays responsive.
				new Thread(new VersionInfoLoadRunnable(this)).start();
			} else {
				DialogUtils.showMessage(this,
						getResources().getString(R.string.dlg_error_bad_network));
				return;
			}
			break;
		}
		// Also reached for every other view id, so the base class handles clicks this switch does
		// not claim.
		super.onClick(v);
	}
		
	/**
	 * A null or empty response counts as failure: no network gives the bad-network alert, and
	 * otherwise the server-busy alert is shown.
	 */
	final void handleVersionResponse(String data) {
		if (data == null || data.equals("") ) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				DialogUtils.showAlert(this, getResources().getString(R.string.dlg_error_bad_network));
			} else {
				if(data==null ||data.equals("" ))
					DialogUtils.showAlert(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		} else {
			if(data!=null&&!data.equals("")){
				JSONObject jObject;
				try {
					jObject = new JSONObject(data);
					// Using get().toString() makes a JSON boolean true and the string "true" match
					// alike. Any other value shows nothing, and a missing key throws
					// JSONException, which leads to the server-busy message.
					String strSuccess = jObject.get("success").toString();
					if (strSuccess.equals("false")) {
						DialogUtils.showMessage(this, getResources().getString(R.string.versioninfo_screen_dlg_lastest));
					} else if (strSuccess.equals("true")) {
						 String path = jObject.getString("path");
						 String apkTips =jObject.getString("msg");
						 // The one-argument decode uses the platform default charset; a path sent
						 // as "a%2Fb" is stored as "a/b".
						 apkUrl =URLDecoder.decode(path.trim());
						System.out.println("BY~~~ APKUPDATE URL = "+apkUrl);

						// Only "1" forces the update, and any other value gives the optional
						// dialog. If "must" is missing, getString throws after apkUrl has already
						// been set.
						String must =jObject.getString("must");
						if(must!=null&&must.equals("1")){
							DialogUtils.showForceUpdateDialog(apkTips,handler, this);
						}else{
							showUpdateDialog(apkTips);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showMessage(this, getString(R.string.dlg_error_server_busy));
				}
			
			}
		}
	}
	
	/**
	 * The dialog cannot be closed by back or by an outside touch, so the user must press one of
	 * its two buttons; both listeners get dlg so they can dismiss it.
	 */
	private void showUpdateDialog(String apkTips)
	{
		  Dialog dlg = new Dialog(this,R.style.style_dlg_fillet);
         View view = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
         Button update = (Button) view.findViewById(R.id.dlg_btn_update);
         Button cancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
         TextView textMsg =(TextView) view.findViewById(R.id.dlg_message);
         
         update.setText(R.string.versioninfo_screen_dlg_update_now);
         cancel.setText(R.string.versioninfo_screen_dlg_update_later);
         textMsg.setText(apkTips);   
         update.setOnClickListener(new VersionInfoDownloadClickListener(this, dlg));
         cancel.setOnClickListener(new VersionInfoDismissClickListener(this, dlg));
         
         dlg.setContentView(view);
         dlg.setCanceledOnTouchOutside(false);
         dlg.setCancelable(false);
         dlg.show();
	
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages with these what codes so none are delivered after the activity is
		// gone.
		handler.removeMessages(7);
		handler.removeMessages(9);
		handler.removeMessages(10);
		handler.removeMessages(27);
		handler.removeMessages(30);
		handler = null;
	}
	
}
