/*
 * Stores the push binding flag as a text preference through PrefsUtils; this class only writes it.
 */
package com.lornelia.cloudphone;

import android.content.Context;

import com.lornelia.util.PrefsUtils;

/**
 * Whether this device is bound to the push service (pref "push_bound", "1" or "0").
 */
class PushState {

	static void setBound(Context context, boolean bound) {
		PrefsUtils.putString("push_bound", bound ? "1" : "0", context);
	}
}
