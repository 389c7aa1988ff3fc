/*
 * Process-wide singleton that holds the app-open ad together with the loading and showing flags
 * that AdProvider and AppOpenContentCallback read and set. loadCallback stores a loaded ad and
 * saves its fetch time in preferences, and isAdFresh uses that time to expire the ad.
 */
package com.velsadex.slib.ad.business;

import android.content.SharedPreferences;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.calendar.DateTimeUtils;
import app.settings.PrefsStore;

public class AppOpenAdCache {

    public static AppOpenAdCache instance;

    public static AppOpenAdCache getInstance() {
        if (instance == null) {
            instance = new AppOpenAdCache();
        }
        return instance;
    }

    public AdHolder host;
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    super.onAdLoaded(appOpenAd);
                    ad = appOpenAd;

                    long nowSec = DateTimeUtils.nowSeconds();
                    SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                    // The fetch time is saved in seconds; isAdFresh measures the expiry from it.
                    editor.putLong(PrefsStore.PrefKey.LAST_OPEN_AD_FETCH_TIMESTAMP_LONG.toString(), nowSec).apply();

                    // loading is cleared here and in onAdFailedToLoad, which lets
                    // AdProvider.loadAd issue the next request.
                    loading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    loading = false;

                }
            };

    public AppOpenAd ad = null;
    public boolean loading = false;
    /**
     * Set by AdProvider.onAdClosed before show and cleared by AppOpenContentCallback on dismiss or
     * on show failure.
     */
    public boolean showing = false;

    private AppOpenAdCache() {

    }

    public final boolean isAdFresh() {
        long nowSec = DateTimeUtils.nowSeconds();
        long lastFetchSec = PrefsStore.getStoredLong(PrefsStore.PrefKey.LAST_OPEN_AD_FETCH_TIMESTAMP
                , PrefsStore.PrefKey.LAST_OPEN_AD_FETCH_TIMESTAMP_LONG);
        // An ad stays fresh for 10800 + 3600 = 14400 seconds after its fetch; fetched at 1000, it
        // is fresh until 15399.
        return ad != null && (nowSec < lastFetchSec + 10800 + 3600);
    }
}
