/*
 * Answers connectivity questions from the system's active network. Both public checks go through
 * activeNetwork, so a missing connectivity service reads as no network.
 */
package com.lornelia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// An active network may still be connecting, so isConnected decides.
		return info != null && info.isConnected();
	}

	/** The active network's type: 0 (ConnectivityManager.TYPE_MOBILE) for a mobile network, -1 for none. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
