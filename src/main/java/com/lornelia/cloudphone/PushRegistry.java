/*
 * Looks up a string in the application's manifest meta-data and falls back to an empty string, so
 * callers never receive null.
 */
package com.lornelia.cloudphone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the push settings that the manifest's meta-data holds. */
class PushRegistry {

	/** The value of the application's meta-data key, or "" when there is none. */
	static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A key whose value is not a string also ends with "", because Bundle.getString
			// returns null for it.
			if (metaData != null && metaData.getString(key) != null) {
				return metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: no meta-data
		}
		return "";
	}
}
