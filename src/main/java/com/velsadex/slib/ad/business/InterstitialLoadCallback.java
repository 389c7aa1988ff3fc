/*
 * Writes the result of an interstitial load into the shared InterstitialAdManager. A success
 * stores the ad and its load time, and a failure clears the ad. Both paths reset requestTime to
 * INVALID_TIME, so no request time is held once a load has finished.
 */
package com.velsadex.slib.ad.business;

import androidx.annotation.NonNull;

import app.calendar.DateTimeUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAdManager manager;

    public InterstitialLoadCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        InterstitialAdManager.log("Load InterstitialAd Error: " + loadAdError.getMessage());
        // A failed load leaves loadTime from any earlier success unchanged.
        this.manager.ad = null;
        this.manager.requestTime = InterstitialAdManager.INVALID_TIME;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        InterstitialAdManager.log("OK. InterstitialAd loaded.");
        this.manager.ad = ad;
        this.manager.loadTime = DateTimeUtils.nowSeconds();
        this.manager.requestTime = InterstitialAdManager.INVALID_TIME;
    }
}
