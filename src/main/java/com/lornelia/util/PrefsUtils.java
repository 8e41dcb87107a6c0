package com.lornelia.util;

import android.content.Context;
import android.content.SharedPreferences;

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
		prefs(context).edit().putString(key, value).commit();
	}

	// ===== Splash and login =====

	// ===== Main screen, register, password, activation, push =====

	// ===== Cloud computer screen and package menu =====

	// ===== Account screens =====

	// ===== Points =====

	// ===== Files and downloads =====

	// ===== Web page, help, video =====
}
