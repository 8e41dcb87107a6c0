package com.lornelia.util;

/**
 * Settings and run-time state shared by the screens.
 */
public class AppConfig {

	/** The backend's address; every DialogUtils call goes to serverUrl + its method's name. */
	public static String serverUrl = "http://127.0.0.1:8080/";

	/** 0: no network, 1: mobile network, 2: other network (MyBroadcastReceiver). */
	public static int networkType = 0;

	public static boolean isLoggedIn = false;

	/** Seconds before another verification code may be requested. */
	public static final long VERIFY_CODE_INTERVAL = 60;

	/** 0: idle, 1: the update is downloading. */
	public static int downloadState = 0;

	public static int notificationId = 1;

	public static boolean avatarLoaded = false;

	public static boolean isTemporaryLogin = false;

	/** The RDP client's version that this app works with. */
	public static int rdcVersionCode = 1;
}
