/*
 * Keeps the app's state in one private SharedPreferences file as plain strings, with lists stored
 * as JSON array text. Each save method builds a JSONArray and writes it under a fixed key, or
 * under "filelist_" plus a folder name for file rows. Each load method parses that text back and
 * returns an empty list when nothing parseable is stored. Only loadDownloadTasks asks
 * DownloadManager first, and it reads the prefs only when that list is empty.
 */
package com.lornelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.entities.AdItem;
import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;
import com.lornelia.entities.UserInfo;
import com.lornelia.entities.VipInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrefsUtils {

	public static final String PREFS_NAME = "cloudphone";

	/** "first_lancher" + the app's version code; set by the splash screen. */
	public static String firstLaunchKey = "first_lancher";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored value, "" when there is none. */
	public static String getString(String key, Context context) {
		return prefs(context).getString(key, "");
	}

	public static void putString(String key, String value, Context context) {
		// commit writes synchronously, so a later getString through the same preferences sees the
		// value.
		prefs(context).edit().putString(key, value).commit();
	}

	// ===== Splash and login =====

	/** The splash shows its default ad: forget the ad package's time so that it is fetched again. */
	public static void clearAdState(Context context) {
		putString("ad_ctime", "", context);
	}

	public static void saveAdList(List<AdItem> ads, Context context) {
		JSONArray array = new JSONArray();
		// A JSONException stops the loop, but the ads already put are still written below.
		try {
			for (AdItem ad : ads) {
				array.put(new JSONObject().put("id", ad.getId()).put("rtime", ad.getRtime())
						.put("etime", ad.getEtime()).put("action", ad.getAction())
						.put("actionUrl", ad.getActionUrl()).put("type", ad.getType())
						.put("showtime", ad.getShowTime()).put("skip", ad.getSkip())
						.put("fileName", ad.getFileName()));
			}
		} catch (JSONException e) {
			LogUtils.log("PrefsUtils", "ad list: " + e);
		}
		putString("ad_list", array.toString(), context);
	}

	/** The ad list that saveAdList stored; empty when there is none. */
	public static List<AdItem> loadAdList(Context context) {
		List<AdItem> ads = new ArrayList<AdItem>();
		try {
			// When the key is unset, the default returned is not a JSON array, so the constructor
			// throws and the empty list is returned. A bad entry later on ends the loop but keeps
			// the ads read so far.
			JSONArray array = new JSONArray(getString("ad_list", context));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AdItem ad = new AdItem();
				ad.setId(obj.optString("id"));
				ad.setRtime(obj.optString("rtime"));
				ad.setEtime(obj.optString("etime"));
				ad.setAction(obj.optString("action"));
				ad.setActionUrl(obj.optString("actionUrl"));
				ad.setType(obj.optString("type"));
				ad.setShowTime(obj.optString("showtime"));
				ad.setSkip(obj.optString("skip"));
				ad.setFileName(obj.optString("fileName"));
				ads.add(ad);
			}
		} catch (JSONException e) {
			// nothing saved yet
		}
		return ads;
	}

	// ===== Cloud computer screen and package menu =====

	/** The account's VIP packages, from the login reply's "vip" array (pref "vip"). */
	public static List<VipInfo> getVipList(Context context) {
		List<VipInfo> list = new ArrayList<VipInfo>();
		JSONArray items = packageArray("vip", context);
		for (int i = 0; i < items.length(); i++) {
			list.add(new VipInfo(items.optJSONObject(i)));
		}
		return list;
	}

	/** The account's custom (VDI) packages, from the login reply's "vdi" array (pref "vdi"). */
	public static List<UserInfo> getVdiList(Context context) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		JSONArray items = packageArray("vdi", context);
		for (int i = 0; i < items.length(); i++) {
			list.add(new UserInfo(items.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Falls back to an empty array so the callers' loops run zero times.
	 */
	private static JSONArray packageArray(String key, Context context) {
		try {
			return new JSONArray(getString(key, context));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	// ===== Files and downloads =====

	/** A folder's rows as JSON text (an array of row maps), "" to forget them. */
	public static void saveFileList(Context context, String dir, String rowsJson) {
		// Each folder gets its own key, so folders never overwrite each other's rows.
		putString("filelist_" + dir, rowsJson, context);
	}

	public static void saveFileList(List<Map<String, Object>> rows, Context context, String dir) {
		JSONArray array = new JSONArray();
		for (Map<String, Object> row : rows) {
			// Each row map becomes one JSON object with the same keys.
			array.put(new JSONObject(row));
		}
		saveFileList(context, dir, array.toString());
	}

	/** The rows that saveFileList stored for the folder; empty when there are none. */
	public static List<Map<String, Object>> readFileList(Context context, String dir) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(getString("filelist_" + dir, context));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values come back as the types JSON parsing produces, so a number may return
					// as a different numeric class than was saved, and a nested map returns as a
					// JSONObject.
					row.put(key, obj.get(key));
				}
				rows.add(row);
			}
		} catch (JSONException e) {
			// nothing saved
		}
		return rows;
	}

	public static void saveNamedFileList(List<Map<String, Object>> rows, Context context, String key, String name) {
		// Folds the two parts into one folder name: key "disk" and name "docs" are stored under
		// "filelist_disk/docs", which readFileListByKey builds the same way.
		saveFileList(rows, context, key + "/" + name);
	}

	public static List<Map<String, Object>> readFileListByKey(Context context, String key, String name) {
		return readFileList(context, key + "/" + name);
	}

	public static void saveDownloadTasks(List<DownloadEntity> tasks, Context context) {
		JSONArray array = new JSONArray();
		// As in saveAdList, a JSONException keeps the tasks added before it.
		try {
			for (DownloadEntity task : tasks) {
				array.put(new JSONObject().put("url", task.getUrl()).put("name", task.getFileName())
						.put("path", task.getFilePath()).put("total", task.getTotalSize())
						.put("done", task.getDownloadedSize()).put("progress", task.getProgress())
						.put("state", task.getState()));
			}
		} catch (JSONException e) {
			LogUtils.log("PrefsUtils", "download tasks: " + e);
		}
		putString("download_tasks", array.toString(), context);
	}

	/**
	 * The download tasks: DownloadManager's list, filled from what saveDownloadTasks stored when it
	 * is empty. A task that was downloading when saved has no thread now, so it waits (state 0).
	 */
	public static List<DownloadEntity> loadDownloadTasks(Context context) {
		List<DownloadEntity> tasks = DownloadManager.getInstance().getTasks();
		// A non-empty list means tasks are live in memory, and those take precedence over the
		// saved copy.
		if (!tasks.isEmpty()) {
			return tasks;
		}
		try {
			JSONArray array = new JSONArray(getString("download_tasks", context));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DownloadEntity task = new DownloadEntity(
						obj.getString("url"), obj.getString("name"), obj.getString("path"));
				task.setTotalSize(obj.getLong("total"));
				task.setDownloadedSize(obj.getLong("done"));
				task.setProgress(obj.getInt("progress"));
				// Every state other than 4 is restored as saved, and restored tasks are appended
				// to the list DownloadManager returned, which is also what the method returns.
				task.setState(obj.getInt("state") == 4 ? 0 : obj.getInt("state"));
				tasks.add(task);
			}
		} catch (JSONException e) {
			// nothing saved yet
		}
		return tasks;
	}

	// ===== Web page, help, video =====

	/** Set (to any value) once the help pages have been shown; HelpActivity blocks Back until then. */
	public static final String KEY_HELP_SHOWN = "help_shown";
}
