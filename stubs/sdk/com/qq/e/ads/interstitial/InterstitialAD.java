// Stand-in for Tencent GDT's interstitial ad (the SDK is not served by Maven Central). Ads are not
// rebuilt: loadAD() reports the ad as received at once, and show() reports it as shown and closed.
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {

	private InterstitialADListener listener;

	/**
	 * The app and position IDs are ignored; the GDT SDK uses them to request an ad for that slot.
	 */
	public InterstitialAD(Activity activity, String appId, String positionId) {
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onADReceive();
		}
	}

	public void show() {
		if (listener != null) {
			listener.onADExposure();
			listener.onADClosed();
		}
	}
}
