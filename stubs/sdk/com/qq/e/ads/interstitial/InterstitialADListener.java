// Stand-in for Tencent GDT's interstitial ad listener type (the SDK is not served by Maven Central).
package com.qq.e.ads.interstitial;

/**
 * The GDT listener also has callbacks such as onNoAD, which this type lacks, so no failure to load
 * can be reported.
 */
public interface InterstitialADListener {

	void onADReceive();

	void onADExposure();

	void onADClosed();
}
