/*
 * The constructor's IDs and the orientation are ignored; the GDT SDK uses them to fetch the wall's
 * ads and lay it out.
 */
package com.qq.e.ads.appwall;

import android.app.Activity;

/**
 * Stand-in for Tencent GDT's app wall (com.qq.e.ads.appwall.APPWall), which no Maven registry
 * serves. Ads are not rebuilt: only the members the app calls, showing nothing.
 */
public class APPWall {

	public APPWall(Activity activity, String appId, String positionId) {
	}

	public void setScreenOrientation(int orientation) {
	}

	public void doShowAppWall() {
	}
}
