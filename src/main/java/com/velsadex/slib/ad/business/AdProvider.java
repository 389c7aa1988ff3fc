/*
 * Implements the AdPolicy hooks for two kinds of full-screen ads: app-open ads kept in the
 * AppOpenAdCache singleton and interstitials kept in InterstitialAdManager. loadAd fetches the
 * app-open ad and onAdClosed shows it. onAdClosed also stores the splash callback in
 * pendingCallback, so the splash is finished when the ad closes, fails to show, or is not ready.
 * showAdInternal fetches an interstitial and onDismiss shows it; both return early while
 * ConsentManager holds ads back. isReady and isLoaded report whether each cached ad is still
 * within its age limit.
 */
package com.velsadex.slib.ad.business;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SSplashActivity;

import app.calendar.DateTimeUtils;
import app.consent.ConsentManager;
import app.dispatch.DispatchCallback;
import app.dispatch.TaskAdapter;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;
import shop.payment.AdPolicy;

public class AdProvider extends AdPolicy {

    /**
     * Splash callback stored by onAdClosed and read back through AdHolder when the app-open flow
     * ends; onResume clears it, so a later callback finds null and finishes nothing.
     */
    public TaskAdapter pendingCallback;

    /**
     * Loads the app-open ad for the next app start, unless a fresh one is cached or a load is
     * running.
     */
    @Override
    public final void loadAd(SActivityBase activity) {
        AppOpenAdCache cache = AppOpenAdCache.getInstance();
        // A call while a load is running or a fresh ad is cached does nothing; the cache's load
        // callback clears loading on success and on failure, which allows the next request.
        if (activity != null && !cache.loading && !cache.isAdFresh()) {
            cache.loading = true;
            AdRequest request = new AdRequest.Builder().build();
            String adUnitId = AppInfoUtils.getMetaDataString(activity, "com.velsadex.ad.admob.open");
            // Metadata values of zero or one character count as unset and become an empty ad unit
            // id.
            if (adUnitId.length() <= 1) {
                adUnitId = "";
            }
            AppOpenAd.load(activity, adUnitId, request, cache.loadCallback);
        }
    }

    @Override
    public final void showAdInternal(SActivityBase activity) {
        if (ConsentManager.getInstance().adsHeldBack) {
            return;
        }

        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        long nowSec = DateTimeUtils.nowSeconds();
        // requestTime marks a fetch in flight: a stamp of 100 blocks new fetches for now from 100
        // to 129, and a stamp later than now does not block.
        if (!DateTimeUtils.isSentinel(manager.requestTime)) {
            long fetchStartSec = manager.requestTime;
            // a fetch started less than 30 seconds ago is still running
            if (nowSec >= fetchStartSec && nowSec < fetchStartSec + 30L) {
                InterstitialAdManager.log("Fetching...");
                return;
            }
        }
        long checkSec = DateTimeUtils.nowSeconds();
        // An interstitial loaded less than 3600 seconds ago is kept; an older one is replaced by a
        // new fetch.
        if (manager.ad != null && checkSec < manager.loadTime + 3600L) {
            return;
        }

        InterstitialAdManager.log("to fetch ad");
        // Stamped before the asynchronous load starts, so calls in the next 30 seconds return
        // early.
        manager.requestTime = DateTimeUtils.nowSeconds();

        AdRequest request = new AdRequest.Builder().build();

        String adUnitId = AppInfoUtils.getMetaDataString(activity, "com.velsadex.ad.admob.interstitial");
        if (adUnitId.length() <= 1) {
            adUnitId = "";
        }

        InterstitialAd.load(activity, adUnitId, request, new InterstitialLoadCallback(manager));
    }

    @Override
    public final void requestAdInternal(SActivityBase activity, DispatchCallback callback) {
        // Reports success at once instead of waiting for AdInitListener.
        MobileAds.initialize(activity, new AdInitListener());
        callback.onResult(true);
    }

    @Override
    public final boolean isReady() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        long nowSec = DateTimeUtils.nowSeconds();
        return manager.ad != null && nowSec < manager.loadTime + 3600L;
    }

    @Override
    public final boolean isLoaded() {
        return AppOpenAdCache.getInstance().isAdFresh();
    }

    @Override
    public final void onResume() {
        pendingCallback = null;
    }

    @Override
    public final boolean isPending() {
        // Returns false whenever AdPolicy allows an ad; otherwise builds a window from the stored
        // open-ad interval. Example: a stored 0 becomes 300 and is scaled by 0.6 to 180. With 3 or
        // 4 used days it halves to 90, and with 5 or more it drops to 20% (36), which is then
        // raised to the floor of 60.
        if (AdPolicy.shouldShowAd()) {
            return false;
        }
        int usedDays;
        long nowSec = DateTimeUtils.nowSeconds();
        long lastFetchSec = PrefsStore.prefs.getLong(PrefsStore.PrefKey.OPEN_AD_SHOW_TIMESTAMP_LONG.toString(), 0L);
        int interval = PrefsStore.prefs.getInt(PrefsStore.PrefKey.OPEN_AD_INTERVAL.toString(), 0);
        if (interval <= 0) {
            interval = 300;
        } else if (interval > 900) {
            interval = 900;
        }

        interval = (int) (interval * 0.6f);
        usedDays = PrefsStore.prefs.getInt(PrefsStore.PrefKey.USED_DAYS.toString(), 0);
        if (usedDays <= 2) {
            interval = interval * 100 / 100;
        } else if (usedDays <= 4) {
            interval = interval * 50 / 100;
        } else {
            interval = interval * 20 / 100;
        }
        if (interval < 60) {
            interval = 60;
        }

        // The memory-dialog timestamp decides only when the last open-ad show is in the future or
        // older than the window; a show inside the window gives false.
        if (lastFetchSec > nowSec
                || lastFetchSec + interval < nowSec) {
            lastFetchSec = PrefsStore.getStoredLong(PrefsStore.PrefKey.MEM_DLG_SHOW_TIMESTAMP,
                    PrefsStore.PrefKey.MEM_DLG_SHOW_TIMESTAMP_LONG);
            // For a non-sentinel timestamp L the result is true unless now lies in [L, L+20]; a
            // sentinel gets no offset, so only a now equal to it gives false.
            if (!DateTimeUtils.isSentinel(lastFetchSec)) {
                lastFetchSec += 20;
            }
            return !(nowSec <= lastFetchSec) || !(nowSec >= lastFetchSec - 20);
        }

        return false;
    }

    @Override
    public final void onPause() {
        // Detaches the AdSession that onDismiss installs.
        InterstitialAdManager.getInstance().listener = null;
    }

    @Override
    public final void release() {
        boolean adsHeldBack = ConsentManager.getInstance().adsHeldBack;
    }

    @Override
    public final void onDismiss(SActivityBase activity) {
        if (ConsentManager.getInstance().adsHeldBack) {
            return;
        }

        // A new AdSession is attached on every show attempt, even when no interstitial is loaded.
        InterstitialAdManager.getInstance().listener = new AdSession(this);
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        if (manager.ad != null) {
            InterstitialAdManager.log("Will show ad.");
            // The content callback is set before show so that events from this showing reach it.
            manager.ad.setFullScreenContentCallback(new FullScreenAdCallback(manager));
            manager.ad.show(activity);
            return;
        }
        InterstitialAdManager.log("Can not show ad.");
    }

    @Override
    public final void onAdClosed(SActivityBase activity, TaskAdapter callback) {
        this.pendingCallback = callback;
        // Registers this provider with the cache, so AppOpenContentCallback can reach
        // pendingCallback after the ad is dismissed or fails to show.
        AppOpenAdCache.getInstance().host = new AdHolder(this);
        AppOpenAdCache cache = AppOpenAdCache.getInstance();
        // If an ad is already showing, its content callback later finishes the splash through the
        // host set above; with a null activity nothing is shown or finished here.
        if (!cache.showing && activity != null) {
            if (cache.isAdFresh()) {
                cache.ad.setFullScreenContentCallback(new AppOpenContentCallback(cache));
                cache.showing = true;
                cache.ad.show(activity);
                return;
            }
            // No fresh ad: a load is started for a later start, and the splash is finished at once
            // instead of waiting.
            loadAd(activity);

            AdHolder holder = cache.host;
            if (holder != null) {
                // cache.host was just set to this provider, so this reads the callback stored
                // above; its target must be an SSplashActivity or the cast fails.
                TaskAdapter pending = holder.provider.pendingCallback;
                if (pending != null) {
                    ((SSplashActivity) pending.target).finishSplash();
                }
            }
        }
    }
}
