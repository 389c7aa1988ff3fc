/*
 * Reacts to full-screen interstitial events by updating the shared InterstitialAdManager and, when
 * that manager has a session listener, the splash flow. On dismissal it drops the shown ad and, if
 * a listener is set, saves the dismissal time under POP_AD_SHOW_TIMESTAMP_LONG and tells
 * AdSplashController the interstitial closed. When the ad shows, it sets the controller's
 * skipJoinDialog flag. Show failures and impressions are only logged.
 */
package com.velsadex.slib.ad.business;

import androidx.annotation.NonNull;

import app.calendar.DateTimeUtils;
import app.settings.PrefsStore;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import shop.payment.AdSplashController;

public class FullScreenAdCallback extends FullScreenContentCallback {
    public final InterstitialAdManager manager;

    public FullScreenAdCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialAdManager.log("onAdDismissedFullScreenContent");
        // Clearing the reference keeps a dismissed ad from being reused; the next one comes from a
        // new load.
        this.manager.ad = null;
        if (this.manager.listener != null) {
            PrefsStore.prefs.edit().putLong(PrefsStore.PrefKey.POP_AD_SHOW_TIMESTAMP_LONG.toString(), DateTimeUtils.nowSeconds()).apply();
            AdSplashController.getInstance().onInterstitialClosed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        InterstitialAdManager.log("onAdFailedToShowFullScreenContent");
    }

    @Override
    public void onAdImpression() {
        InterstitialAdManager.log("Ad recorded an impression.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        InterstitialAdManager.log("onAdShowedFullScreenContent");
        if (this.manager.listener != null) {
            AdSplashController.getInstance().skipJoinDialog = true;
        }
    }
}
