/*
 * Hosts four tabs and coordinates work done off the main thread. LoginRunnable and
 * UpdateCheckRunnable are started with this activity, and FileDownloader with handler. MainHandler
 * dispatches messages on handler back into handleLoginResult, handleUpdateCheck, downloadUpdate
 * and updateDownloadProgress. AppConfig.downloadState is shared with MainHandler as a running
 * flag, and the preferences check_update_time and reg_phone decide whether the update check and
 * the bind-phone dialog happen.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornelia.broadcastreceiver.MyBroadcastReceiver;
import com.lornelia.util.FileDownloader;
import com.lornelia.util.AppConfig;
import com.lornelia.util.UpdateNotification;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;

/**
 * The main screen after login: the tabs cloud computers (first), game page, download page and
 * account. Opened from the splash screen it logs in again with the stored account; it checks for
 * a newer version at most once per UPDATE_CHECK_INTERVAL after "later", and asks a user with no
 * bound phone to bind one. A game page's home ("com.lornelia.tohome") returns to the cloud
 * computers; "com.lornelia.kill" closes it.
 */
public class MainActivity extends TabActivity {

	static final String GAME_URL = "http://www.cloudpc.example/api/redirectpage.php?skip=phone_game";
	static final String DOWNLOAD_URL = "http://www.cloudpc.example/api/redirectpage.php?skip=phone_download";
	/** After "later" on the update dialog, the next check waits this long (ms). */
	static final long UPDATE_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
	/**
	 * The file name the update is saved under in apkDir. updateDownloadProgress builds the install
	 * path from the same constant, so the saved and installed files stay the same.
	 */
	static final String APK_NAME = "DL_CLOUD_COMPUTER.apk";

	public TabHost tabHost;
	/**
	 * Created with the activity. onDestroy removes pending 6, 7 and 27 messages and then sets it
	 * to null.
	 */
	Handler handler = new MainHandler(this);
	/**
	 * Filled only by a successful update check and read by downloadUpdate, so update now depends
	 * on that check having succeeded first.
	 */
	String apkUrl;
	UpdateNotification updateHelper;
	private MyBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Reaching this screen marks the app as logged in, even before the re-login started from
		// the splash has replied.
		AppConfig.isLoggedIn = true;
		tabHost = getTabHost();
		addTab("tabYunpc", R.string.mainscreen_tab_yunpc, new Intent(this, YunComputerActivity.class));
		addTab("tabGame", R.string.mainscreen_tab_game, webTab("tabGame", GAME_URL));
		addTab("tabDownload", R.string.mainscreen_tab_download, webTab("tabDownload", DOWNLOAD_URL));
		addTab("tabMine", R.string.mainscreen_tab_mine, new Intent(this, MineActivity.class));
		tabHost.setCurrentTabByTag("tabYunpc");

		receiver = new MyBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter("com.lornelia.tohome");
		filter.addAction("com.lornelia.kill");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions. The receiver is
		// unregistered again in onDestroy.
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);

		// When opened from the splash, the bind-phone check waits for the re-login, because
		// handleLoginResult calls checkBindPhone after applying the reply. Otherwise it runs at
		// once.
		if ("launcherActivity".equals(getIntent().getStringExtra("from"))) {
			new Thread(new LoginRunnable(this)).start();
		} else {
			checkBindPhone();
		}
		String lastCheck = PrefsUtils.getString("check_update_time", this);
		// An empty value starts the check right away. Otherwise it needs more than 86,400,000 ms
		// since the stored time: stored 1000 and now 86,401,001 checks, while exactly 86,401,000
		// does not.
		if (lastCheck.equals("") || System.currentTimeMillis() - Long.parseLong(lastCheck) > UPDATE_CHECK_INTERVAL) {
			new Thread(new UpdateCheckRunnable(this)).start();
		}
	}

	private void addTab(String tag, int label, Intent content) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(content));
	}

	private Intent webTab(String tab, String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("action", "post");
		intent.putExtra("from", "mainActivity");
		intent.putExtra("tab", tab);
		return intent;
	}

	/** The re-login's reply: "CO103" is the login conflict, any other reply is stored. */
	final void handleLoginResult(String reply) {
		if (reply.equals("")) {
			return;
		}
		if (reply.contains("CO103")) {
			DialogUtils.showLoginConflict(this);
			return;
		}
		// parseLoginResult runs first so that checkBindPhone reads reg_phone after the login reply
		// has been applied.
		DialogUtils.parseLoginResult(reply, this);
		checkBindPhone();
	}

	/** A user with no bound phone is asked to bind one. */
	private void checkBindPhone() {
		// Any non-empty reg_phone counts as a bound phone. Only an empty one shows the dialog.
		if (!PrefsUtils.getString("reg_phone", this).equals("")) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
		((TextView) view.findViewById(R.id.dlg_message)).setText(R.string.mainscreen_bind_phone_tips);
		Button bind = (Button) view.findViewById(R.id.dlg_btn_update);
		Button later = (Button) view.findViewById(R.id.dlg_btn_cancel);
		bind.setText(R.string.mainscreen_bind_phone);
		later.setText(R.string.mainscreen_bind_later);
		bind.setOnClickListener(new BindPhoneClickListener(this, dialog));
		// Later only dismisses, so the question comes back the next time checkBindPhone runs.
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/** The update check's reply: success "true" with the package's path and tips. */
	final void handleUpdateCheck(String reply) {
		try {
			JSONObject obj = new JSONObject(reply);
			// Any success value other than the string "true" means no update, and nothing is
			// shown.
			if (!obj.getString("success").equals("true")) {
				return;
			}
			// The path is trimmed and URL-decoded as UTF-8 before it is kept, so, for example, %2F
			// in the reply becomes /.
			apkUrl = URLDecoder.decode(obj.getString("path").trim(), "UTF-8");
			showUpdateDialog(obj.getString("msg"));
		} catch (JSONException | java.io.UnsupportedEncodingException e) {
			// no answer: checked again at the next start
		}
	}

	private void showUpdateDialog(String tips) {
		Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
		((TextView) view.findViewById(R.id.dlg_message)).setText(tips);
		Button update = (Button) view.findViewById(R.id.dlg_btn_update);
		Button later = (Button) view.findViewById(R.id.dlg_btn_cancel);
		update.setText(R.string.versioninfo_screen_dlg_update_now);
		later.setText(R.string.versioninfo_screen_dlg_update_later);
		update.setOnClickListener(new UpdateNowClickListener(this, dialog));
		later.setOnClickListener(new UpdateTimeClickListener(this, dialog));
		dialog.setContentView(view);
		// Neither back nor an outside touch closes this dialog, so one of its two buttons always
		// decides.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private String apkDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
	}

	/** "Update now": downloads the package, its progress in a notification. */
	final void downloadUpdate() {
		// downloadState 1 means a download is running. A second update now is ignored until 100
		// percent, or MainHandler's 10 or 30, resets it to 0.
		if (AppConfig.downloadState == 1) {
			return;
		}
		AppConfig.downloadState = 1;
		updateHelper = new UpdateNotification(this, null, AppConfig.notificationId);
		updateHelper.init(R.drawable.simple_notification_icon, getString(R.string.app_name), R.layout.item_notification);
		updateHelper.show();
		DialogUtils.showToast(this, getString(R.string.mainscreen_update_downloading));
		new FileDownloader(apkUrl, APK_NAME, apkDir(), handler).start();
	}

	/** At 100 % the package is handed to the installer. */
	final void updateDownloadProgress(int percent) {
		// Every progress value updates the notification. Only exactly 100 resets downloadState,
		// points the notification at the installer and starts the install.
		updateHelper.updateProgress(percent);
		if (percent == 100) {
			AppConfig.downloadState = 0;
			Intent install = DialogUtils.getInstallIntent(this, apkDir() + File.separator + APK_NAME);
			updateHelper.setContentIntent(PendingIntent.getActivity(this, 1, install, PendingIntent.FLAG_IMMUTABLE));
			updateHelper.complete();
			startActivity(install);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver goes first. Pending 6, 7 and 27 messages are removed before handler is
		// dropped, so none of them reaches this activity after it is destroyed.
		unregisterReceiver(receiver);
		handler.removeMessages(6);
		handler.removeMessages(7);
		handler.removeMessages(27);
		handler = null;
		super.onDestroy();
	}
}
