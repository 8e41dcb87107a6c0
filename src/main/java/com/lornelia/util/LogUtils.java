/*
 * Writes debug lines through android.util.Log while enabled is true.
 */
package com.lornelia.util;

import android.util.Log;

public class LogUtils {

	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
