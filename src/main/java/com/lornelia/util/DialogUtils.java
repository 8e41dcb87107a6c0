/*
 * Gathers the app's shared helpers: form-encoded calls to the backend, GETs to a cloud computer's
 * own web port, toasts and dialogs, list and field helpers, and file, package and intent helpers.
 * Every backend method is a thin wrapper over post, which builds the form and hands it to request.
 * request does the single HTTP exchange, so timeouts, status checks and the empty-string failure
 * value live there alone. Dialog and toast helpers must run on the UI thread and network methods
 * must not, except getValue, which starts its own thread.
 */
package com.lornelia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lornelia.cloudphone.R;
import com.lornelia.cloudphone.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

/**
 * Dialogs, toasts and the backend calls. The backend calls block, so they run on the caller's
 * worker thread; each posts its arguments as form fields to AppConfig.serverUrl + its name and
 * returns the reply's body, or "" on any failure.
 */
public class DialogUtils {

	// ===== Backend =====

	/** POSTs the name/value pairs as form fields to AppConfig.serverUrl + method. */
	public static String post(String method, String... nameValues) {
		// nameValues alternates names and values: post("login", "uname", "a b", "pwd", null) sends
		// uname=a+b&pwd=. The loop bound drops an odd trailing name that has no value, and a null
		// value is sent as empty.
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so in practice this return is not reached; if it
			// were, no request would be made.
			return "";
		}
		// The form is never null here, even when there are no fields, so every post call is a
		// POST, possibly with an empty body.
		return request(AppConfig.serverUrl + method, form.toString());
	}

	/** GETs a whole address; "" on any failure. */
	public static String fetch(String url) {
		return request(url, null);
	}

	/**
	 * A null form means GET, the connection's default method; otherwise the form goes out as a
	 * UTF-8 POST body. Connecting may take up to 10 s and each read up to 20 s.
	 */
	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (form != null) {
				// setDoOutput has to come before getOutputStream, which opens the connection and
				// sends the headers.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, such as 204 or 500, returns "" without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			// The whole body is buffered in memory and decoded as UTF-8, whatever charset the
			// server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			// Malformed addresses, timeouts and IO errors all become "", so callers cannot tell a
			// failure from an empty reply.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ===== Toasts and dialogs =====

	public static void showToast(Context context, String text) {
		// Uses LENGTH_SHORT; showMessage does the same with LENGTH_LONG, and showTip just forwards
		// here.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showTip(Context context, String text) {
		showToast(context, text);
	}

	/** A dialog with the text and an OK button. */
	public static void showDialogMessage(Context context, String text) {
		// A null listener still closes the dialog when OK is tapped, because AlertDialog buttons
		// dismiss it by default.
		new AlertDialog.Builder(context).setMessage(text)
				.setPositiveButton(R.string.dlg_ok, null).show();
	}

	public static void showAlert(Context context, String text) {
		showDialogMessage(context, text);
	}

	public static void showErrorDialog(Context context, String text) {
		new AlertDialog.Builder(context).setTitle(R.string.dlg_error_title).setMessage(text)
				.setPositiveButton(R.string.dlg_ok, null).show();
	}

	/** A waiting dialog with the text; the caller shows and dismisses it. */
	public static Dialog createLoadingDialog(Context context, String text) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		// Not cancelable, so the back key does not close it; if the caller never dismisses it, the
		// screen stays blocked.
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog createProgressDialog(Context context, String text) {
		return createLoadingDialog(context, text);
	}

	/** The account is logged in on another device (the reply's "CO103"). */
	public static void showLoginConflict(Context context) {
		showDialogMessage(context, context.getString(R.string.dlg_login_conflict));
	}

	/** The clear icon shows while the field holds text. */
	public static void setDeleteIconVisibility(EditText edit, ImageView icon) {
		// INVISIBLE keeps the icon's space in the layout, so the field does not shift when the
		// icon appears.
		icon.setVisibility(edit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public static void addDeleteIconWatcher(final EditText edit, final ImageView icon) {
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs after every edit, including setDeleteIconClick's setText(""), so clearing the
			// field also hides the icon. The watcher fires only on changes, so call
			// setDeleteIconVisibility once yourself for the starting text.
			public void afterTextChanged(Editable s) {
				setDeleteIconVisibility(edit, icon);
			}
		});
	}

	/** A click on the clear icon empties the field. */
	public static void setDeleteIconClick(final EditText edit, ImageView icon) {
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit.setText("");
			}
		});
	}

	/** Sizes a list to the full height of its rows, for a list inside a scrolling screen. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each measurement.
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both width and height, so each row takes its
			// natural size instead of the list's width.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 100 px with 2 px dividers give 300
		// + 2 * 2 = 304, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// ===== Local helpers =====

	/** The installed version of a package, 0 when it is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The server sends passwords URL-encoded ("pass"); a plain password passes unchanged. */
	public static String decodePassword(String password) {
		try {
			// Percent escapes are decoded, so "p%40ss" becomes "p@ss". A malformed escape such as
			// "%zz", or a null input, throws, and the input is returned as it was.
			return URLDecoder.decode(password, "UTF-8");
		} catch (Exception e) {
			return password;
		}
	}

	// ===== Splash and login =====

	/** The splash ad package: JSON with its address ("url") and its time ("rtime"). */
	public static String getAdConfig() {
		// No fields are sent; the result is the raw JSON text, or "" on failure.
		return post("getAdConfig");
	}

	/** Reports an event ("click") on a splash ad. */
	public static String reportAdEvent(String adId, String action) {
		return post("reportAdEvent", "adid", adId, "action", action);
	}

	public static String login(String userName, String password, String channelId, Context context) {
		return post("login", "uname", userName, "pwd", password, "channel_id", channelId);
	}

	/**
	 * Stores an accepted login reply: each of its values under its own key (the account's state,
	 * RDP server and port, package names, test account), and its package arrays as JSON text.
	 */
	public static void parseLoginResult(String reply, Context context) {
		try {
			JSONObject obj = new JSONObject(reply);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// success and msg describe only this reply and are not stored. Every other key
				// overwrites its stored value, and keys missing from this reply keep whatever an
				// earlier login stored.
				if (key.equals("success") || key.equals("msg")) {
					continue;
				}
				Object value = obj.get(key);
				// String.valueOf turns numbers and booleans into text, a JSON null into "null",
				// and a nested object into its JSON text, the same form the arrays get.
				PrefsUtils.putString(key, value instanceof JSONArray ? value.toString()
						: String.valueOf(value), context);
			}
			// 3390 is written only when no rdp_port is stored at all, whether from this reply or
			// an earlier one.
			if (PrefsUtils.getString("rdp_port", context).equals("")) {
				PrefsUtils.putString("rdp_port", "3390", context);
			}
		} catch (Exception e) {
			// A reply that is not JSON, "" included, is only logged; any keys stored before the
			// failure stay stored.
			LogUtils.log("DialogUtils", "login reply: " + reply);
		}
	}

	// ===== Main screen, register, password, activation, push =====

	/** Update check: this app's version and device; the reply says whether a newer one is out. */
	public static String checkUpdate(Context context) {
		return post("checkUpdate", "version", String.valueOf(getVersionCode(context, context.getPackageName())),
				"model", Build.MODEL, "os", Build.VERSION.RELEASE);
	}

	/** Sends an SMS code to the phone (register, forgotten password). */
	public static String sendVerifyCode(String phone) {
		return post("sendVerifyCode", "phone", phone);
	}

	/** The reply's msg is the user name of the phone's account when the code is right. */
	public static String checkVerifyCode(String phone, String code) {
		return post("checkVerifyCode", "phone", phone, "code", code);
	}

	/**
	 * Both password fields are sent exactly as given; this method does not compare them.
	 */
	public static String resetPassword(String newPassword, String confirmPassword, String phone, String userName) {
		return post("resetPassword", "newpwd", newPassword, "confirmpwd", confirmPassword, "phone", phone,
				"uname", userName);
	}

	public static String register(String userName, String password, String phone, String code, String recommendCode) {
		// recommendCode may be null; post then sends recommend as an empty field.
		return post("register", "uname", userName, "pwd", password, "phone", phone, "code", code,
				"recommend", recommendCode);
	}

	/** Activates the account with an invitation code; "C0101" when done. */
	public static String activate(String code, String userName, String password, String email) {
		return post("activate", "code", code, "uname", userName, "pwd", password, "email", email);
	}

	// ===== Cloud computer screen and package menu =====

	/** Writes files/data.rdp, which the RDP client opens: the computer's address, user and password. */
	public static void makeRdpFile(Context context, String user, String password, String server, String port) {
		try {
			FileWriter out = new FileWriter(new File(context.getFilesDir(), "data.rdp"));
			out.write("full address:s:" + server + ":" + port + "\r\nusername:s:" + user
					+ "\r\npassword:s:" + password + "\r\n");
			out.close();
		} catch (IOException e) {
			// The caller is not told about the failure; only the log records it.
			LogUtils.log("DialogUtils", "data.rdp: " + e);
		}
	}

	/** The RDP client's package from the server: the browser downloads it and hands it to the installer. */
	public static void downloadApk(Context context, String apkName, String packageName) {
		// The address is serverUrl followed by the file name; FLAG_ACTIVITY_NEW_TASK lets a
		// non-Activity context start the activity.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(AppConfig.serverUrl + apkName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Installs the RDP client: the package downloaded before, else its download. */
	public static void installApk(Context context, String apkName, String packageName) {
		File apk = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), apkName);
		// Only the presence of a file with that name in the public Downloads folder is checked,
		// and such a file goes to the installer as it is.
		if (!apk.exists()) {
			downloadApk(context, apkName, packageName);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The message with a button that opens the shop. */
	public static void showBuyDialog(final Context context, String text) {
		new AlertDialog.Builder(context).setMessage(text)
				.setPositiveButton(R.string.dlg_buy, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The shop opens for all packages, with an empty product code and no cid.
						openShop("all", "", null, context);
					}
				}).setNegativeButton(R.string.dlg_cancel, null).show();
	}

	/** Fetches the screens' texts on a worker thread; the reply goes to the handler as what 64. */
	public static void getValue(Context context, final Handler handler, final String lastTime) {
		new Thread(new Runnable() {
			public void run() {
				// Each call starts a new thread, and the handler receives the reply, or "" on
				// failure, as the message's obj.
				handler.obtainMessage(64, post("getValue", "rtime", lastTime)).sendToTarget();
			}
		}).start();
	}

	/** Stores each text under its key, and the texts' time "rtime" as getValueTime. */
	public static void saveValues(Context context, JSONObject values) throws JSONException {
		Iterator<String> keys = values.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Texts already stored whose keys are absent from values are left in place.
			PrefsUtils.putString(key.equals("rtime") ? "getValueTime" : key, values.getString(key), context);
		}
	}

	public static String requestTemporary(String id) {
		return post("requestTemporary", "id", id);
	}

	public static String checkSessions(String server, String webport, String userName) {
		return post("checkSessions", "server", server, "webport", webport, "uname", userName);
	}

	public static String kickUser(String server, String kick, String userName, String webport) {
		// The arguments map to the fields in this order: server, kick, uname, webport.
		return post("kickUser", "server", server, "kick", kick, "uname", userName, "webport", webport);
	}

	public static String getTemporaryAccount(String server) {
		return post("getTemporaryAccount", "server", server);
	}

	public static String getVdiState(String userName, String password, String id) {
		// VdiStateTask calls this with the stored user name and password and a UserInfo id.
		return post("getVdiState", "uname", userName, "pwd", password, "id", id);
	}

	public static String reportError(String server, String userName, String message) {
		return post("reportError", "server", server, "uname", userName, "msg", message);
	}

	public static String requestActivation(String userName, String password) {
		return post("requestActivation", "uname", userName, "pwd", password);
	}

	/** Restarts a running custom computer. */
	public static String restartCustomComputer(String userName, String password, String server) {
		return post("restartCustomComputer", "uname", userName, "pwd", password, "server", server);
	}

	/** Boots a powered-off custom computer. */
	public static String bootCustomComputer(String userName, String password, String server) {
		return post("bootCustomComputer", "uname", userName, "pwd", password, "server", server);
	}

	/** Logs the user's session on the computer out: "C0101" done, "C0100" not. */
	public static String logoutUser(String userName, String server, String webport) {
		return post("logoutUser", "uname", userName, "server", server, "webport", webport);
	}

	/** The page that upgrades a VIP package. */
	public static String getUpgradeUrl(String userName, String password, String id) {
		return post("getUpgradeUrl", "uname", userName, "pwd", password, "id", id);
	}

	/** Moves the test account to another server. */
	public static String moveTestAccount(String testUser) {
		return post("moveTestAccount", "uname", testUser);
	}

	/** Optimizes the computer's system. */
	public static String optimizeComputer(String userName, String server, String webport) {
		return post("optimizeComputer", "uname", userName, "server", server, "webport", webport);
	}

	/** The number of system resets left, as plain text. */
	public static String getResetsLeft(String userName, String server, String webport) {
		return post("getResetsLeft", "uname", userName, "server", server, "webport", webport);
	}

	public static String resetComputer(String server, String userName, String webport) {
		// The argument order here is server, user name, web port, unlike getResetsLeft's user
		// name, server, web port; swapping them sends the values under the wrong fields.
		return post("resetComputer", "server", server, "uname", userName, "webport", webport);
	}

	/** Resets a custom package's system. */
	public static String resetCustomComputer(String password, String userName, String productCode) {
		// Takes the password first, and a product code in place of a server.
		return post("resetCustomComputer", "pwd", password, "uname", userName, "productcode", productCode);
	}

	public static String renameVipPackage(String id, String name) {
		return post("renameVipPackage", "id", id, "name", name);
	}

	public static String renameCustomPackage(String groupId, String id, String name) {
		// Custom packages are identified by group id plus id, VIP packages by id alone.
		return post("renameCustomPackage", "groupid", groupId, "id", id, "name", name);
	}

	// ===== Account screens =====

	/** The stored account's points, yundou ("ext"), invite code and avatar address. */
	public static String getUserInfo(Context context) {
		// The credentials are read from preferences at call time, so this uses whatever the last
		// login stored.
		return post("getUserInfo", "uname", PrefsUtils.getString("user_name", context),
				"pwd", PrefsUtils.getString("password", context));
	}

	/** Has the server send a verification code to the phone: {"success","msg"}. */
	public static String requestPhoneCode(String phone) {
		return post("requestPhoneCode", "phone", phone);
	}

	public static String bindPhone(String userName, String password, String code, String phone) {
		return post("bindPhone", "uname", userName, "pwd", password, "code", code, "phone", phone);
	}

	public static String bindEmail(String userName, String password, String email) {
		return post("bindEmail", "uname", userName, "pwd", password, "email", email);
	}

	/** {"success":"false"} when this version is the latest, else "path" (URL-encoded), "msg", "must". */
	public static String getVersionInfo(Context context) {
		// The version sent is this app's own versionCode, the same number checkUpdate sends.
		return post("getVersionInfo", "version",
				String.valueOf(getVersionCode(context, context.getPackageName())));
	}

	/** The share page's image address ("image"). */
	public static String getShareInfo() {
		return post("getShareInfo");
	}

	/** Exchanges yundou for the data package of the product code, sent to the phone. */
	public static String requestFlowExchange(String userName, String password, String phone, String productCode) {
		return post("requestFlowExchange", "uname", userName, "pwd", password, "phone", phone,
				"code", productCode);
	}

	public static boolean isValidEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Shows the downloaded avatar (<external storage>/download/headportrait.jpg) if there is one. */
	public static void showHeadPortrait(ImageView view) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/download/headportrait.jpg";
		// decodeFile returns null for a missing or undecodable file, and the view then keeps its
		// current image.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/** Whether the file is an installable package of that package name. */
	public static boolean isApkOfPackage(Context context, String packageName, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		// getPackageArchiveInfo returns null for a missing or unparseable file, and that counts as
		// false.
		return info != null && packageName.equals(info.packageName);
	}

	/** The installer's intent for a downloaded package. */
	public static Intent getInstallIntent(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** A required update: the dialog's only button starts the download (what 27 to the handler). */
	public static void showForceUpdateDialog(String tips, final Handler handler, Context context) {
		// Not cancelable and with only one button, so that button is the only way out. It closes
		// the dialog as well as sending the message, so the handler must be the one to start the
		// download.
		new AlertDialog.Builder(context).setMessage(tips).setCancelable(false)
				.setPositiveButton(R.string.versioninfo_screen_dlg_update_now,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								handler.sendEmptyMessage(27);
							}
						}).show();
	}

	// ===== Points =====

	/** A code for the points of a watched ad: {"success","code"}. */
	public static String queryIntegralCode(String userName, String password) {
		return post("queryIntegralCode", "uname", userName, "pwd", password);
	}

	/** Claims the points for a code that queryIntegralCode gave: {"success","points"}. */
	public static String claimIntegral(String userName, String password, String code) {
		return post("claimIntegral", "uname", userName, "pwd", password, "code", code);
	}

	/** The points records of a month (1-12): a JSON array of {"ctime","name","sign","extcredits4"}. */
	public static String getPointsRecord(Context context, int year, int month) {
		// month is sent without padding: March goes as "3", not "03".
		return post("getPointsRecord", "uname", PrefsUtils.getString("user_name", context),
				"pwd", PrefsUtils.getString("password", context),
				"year", String.valueOf(year), "month", String.valueOf(month));
	}

	/** Exchanges 100 points for each yundou: the new balances {"points","ext"}. */
	public static String exchangeYundou(Context context, String amount) {
		// amount is passed through as text, and nothing here checks it.
		return post("exchangeYundou", "uname", PrefsUtils.getString("user_name", context),
				"pwd", PrefsUtils.getString("password", context), "amount", amount);
	}

	/** Checks an exchange of points for hours before it is made: {"success","msg"}. */
	public static String checkTimeExchange(Context context, String hours) {
		return post("checkTimeExchange", "uname", PrefsUtils.getString("user_name", context),
				"pwd", PrefsUtils.getString("password", context), "hours", hours);
	}

	/** Exchanges 100 points for each hour: {"success","msg"} or the new balance {"points"}. */
	public static String exchangeTime(Context context, String hours) {
		return post("exchangeTime", "uname", PrefsUtils.getString("user_name", context),
				"pwd", PrefsUtils.getString("password", context), "hours", hours);
	}

	/** The account that the exchanged hours are used on: {"success","server","uname","pass","vip"}. */
	public static String getTimeAccount(String userName, String password) {
		return post("getTimeAccount", "uname", userName, "pwd", password);
	}

	// ===== Files and downloads =====

	/** The cloud computer's web port: http://server:port/ */
	public static String webPortUrl(String server, String port) {
		return "http://" + server + ":" + port + "/";
	}

	/**
	 * A folder of the cloud computer's disk ("" for the user's shared root):
	 * {"folder":[{foldername,inputDirRoot}] or null, "file":[{filename,filesize,inputDirRoot}] or null}.
	 */
	public static String getFileList(Context context, String dir, String userName, String server, String port) {
		try {
			// Sent as a GET with both values URL-encoded, e.g. dir "My Docs" goes as My+Docs; ""
			// asks for the shared root.
			return fetch(webPortUrl(server, port) + "getFileList?uname=" + URLEncoder.encode(userName, "UTF-8")
					+ "&dir=" + URLEncoder.encode(dir, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** All the user's files of a type (file_list_screen_video, _img, _doc or _music), in getFileList's form. */
	public static String getFilesByType(String userName, String server, String port, String type) {
		try {
			return fetch(webPortUrl(server, port) + "getFilesByType?uname=" + URLEncoder.encode(userName, "UTF-8")
					+ "&type=" + URLEncoder.encode(type, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The address of a file of the cloud computer's disk (its inputDirRoot), to download or open. */
	public static String getFileUrl(String server, String port, String path) {
		try {
			// The whole path is encoded as one value, slashes included: "D:/a b.txt" becomes
			// D%3A%2Fa+b.txt.
			return webPortUrl(server, port) + "vmfile?path=" + URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** Videos, pictures, music and documents open in another app (or the player); other files are downloaded. */
	public static boolean isOpenableFile(String fileName) {
		// Only the final extension counts: "a.mp4.txt" is openable as a document, "a.txt.zip" is
		// not, and a name with no dot is not. The name is lower-cased first, so "CLIP.MP4"
		// matches.
		return isVideoFile(fileName) || fileName.toLowerCase().matches(
				".*\\.(jpg|jpeg|png|gif|bmp|mp3|wav|wma|aac|txt|pdf|doc|docx|xls|xlsx|ppt|pptx)");
	}

	public static boolean isVideoFile(String fileName) {
		return fileName.toLowerCase().matches(".*\\.(mp4|3gp|avi|mkv|flv|wmv|mov|rmvb|rm)");
	}

	/** A size in bytes as text: 512B, 1.5KB, 2.3MB, 1.1GB. */
	public static String formatSize(long size) {
		// Below 1024 bytes the value stays whole: 512 gives 512B.
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		// Divides by 1024 until GB at most: 1536 gives 1.5KB, and 5 * 1024^4 bytes stops at GB as
		// 5120.0GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal separator a dot even on devices whose language uses a comma.
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	// ===== Web page, help, video =====

	/** The shop's page, to which openShop has the web page post the account and the package. */
	public static final String SHOP_URL = "https://www.cloudsite.example/shop.php";

	/**
	 * Opens the shop in the web page (action "buyOrRenewal") for a package: type "all", "vipset" or
	 * "subset", its product (renew) code, and its cid (null when there is none).
	 */
	public static void openShop(String type, String productCode, String cid, Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// All five extras are always put, cid even when it is null.
		intent.putExtra("url", SHOP_URL);
		intent.putExtra("action", "buyOrRenewal");
		intent.putExtra("type", type);
		intent.putExtra("productCode", productCode);
		intent.putExtra("cid", cid);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context, such as the application context,
			// requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A news page (action "news") was opened: counted as an event. */
	public static void onNewsOpen(Context context) {
		// Records an event named news_open with the analytics library and does nothing else.
		MobclickAgent.onEvent(context, "news_open");
	}
}
