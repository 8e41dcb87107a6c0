/*
 * Interstitial ad callbacks for the points screen. A received ad is shown at once, and only its
 * exposure is recorded and reported to IntegralActivity's handler.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.PrefsUtils;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

// 插屏广告监听器：广告展示后按钮变为领取积分，并记下展示时间（60 秒内不再展示）
class IntegralAdListener implements InterstitialADListener {
    final IntegralActivity activity;
    private final InterstitialAD iad;

    IntegralAdListener(IntegralActivity activity, InterstitialAD iad) {
        this.activity = activity;
        this.iad = iad;
    }

    @Override
    public void onADReceive() {
        iad.show();
    }

    @Override
    public void onADExposure() {
        // The time is stored as a decimal string of milliseconds because the preferences helper
        // takes strings, so whoever reads it must parse it back to a long.
        PrefsUtils.putString("click_ad_time", String.valueOf(System.currentTimeMillis()), activity.context);
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            // what 61 carries no object; its arrival alone tells the handler the ad was seen.
            message.what = 61;
            activity.handler.sendMessage(message);
        }
    }

    /**
     * Closing the ad triggers nothing. The exposure message is the only signal the activity gets.
     */
    @Override
    public void onADClosed() {
    }
}
