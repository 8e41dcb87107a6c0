package com.lornelia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Dialogs, toasts and the backend calls. The backend calls block, so they run on the caller's
 * worker thread; each posts its arguments as form fields to AppConfig.serverUrl + its name and
 * returns the reply's body, or "" on any failure.
 */
public class DialogUtils {

	// ===== Backend =====

	/** POSTs the name/value pairs as form fields to AppConfig.serverUrl + method. */
	public static String post(String method, String... nameValues) {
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
			return "";
		}
		return request(AppConfig.serverUrl + method, form.toString());
	}

	/** GETs a whole address; "" on any failure. */
	public static String fetch(String url) {
		return request(url, null);
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != 200) {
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
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ===== Toasts and dialogs =====

	public static void showToast(Context context, String text) {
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
		icon.setVisibility(edit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public static void addDeleteIconWatcher(final EditText edit, final ImageView icon) {
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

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
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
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
			return URLDecoder.decode(password, "UTF-8");
		} catch (Exception e) {
			return password;
		}
	}

	// ===== Splash and login =====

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
				if (key.equals("success") || key.equals("msg")) {
					continue;
				}
				Object value = obj.get(key);
				PrefsUtils.putString(key, value instanceof JSONArray ? value.toString()
						: String.valueOf(value), context);
			}
			if (PrefsUtils.getString("rdp_port", context).equals("")) {
				PrefsUtils.putString("rdp_port", "3390", context);
			}
		} catch (Exception e) {
			LogUtils.log("DialogUtils", "login reply: " + reply);
		}
	}

	// ===== Main screen, register, password, activation, push =====

	// ===== Cloud computer screen and package menu =====

	// ===== Account screens =====

	// ===== Points =====

	// ===== Files and downloads =====

	// ===== Web page, help, video =====
}
