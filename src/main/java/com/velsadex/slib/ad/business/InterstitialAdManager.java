/*
 * Holds the shared interstitial state: the loaded ad, the session listener, and the load and
 * request times. The load and full-screen callbacks read and write these fields directly.
 */
package com.velsadex.slib.ad.business;

import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdManager {
    private final static String TAG = "SInterstitialAd";
    // Marks a time that is not set
    public final static long INVALID_TIME = -281474976710656L;

    public static InterstitialAdManager getInstance() {
        if (instance == null) instance = new InterstitialAdManager();

        return instance;
    }

    public AdSession listener;

    public InterstitialAd ad;
    /**
     * This stays INVALID_TIME until a load succeeds and sets it from DateTimeUtils.nowSeconds().
     */
    public long loadTime = INVALID_TIME;

    public long requestTime = INVALID_TIME;

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static InterstitialAdManager instance = null;
    private InterstitialAdManager() {
        ad = null;
    }
}
