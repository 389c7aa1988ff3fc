/*
 * Keeps one app-open splash ad from TTAdSdk, loading it with fetchAd() and showing it inside a
 * caller's FrameLayout with showAd(). The ad is cached in mAppOpenAd only once it has rendered, so
 * isAdAvailable() means ready to display. showAd() either adds the ad's view to the frame or, with
 * nothing cached, starts a fetch and reports onNotReadyToShow. Closing the ad clears the cache and
 * raises onShowAdComplete; release() destroys the ad and hides the frame. The handler should be
 * set before fetching or showing for its callbacks to arrive.
 */
package com.velsadex.slib.ad.business;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import app.calendar.DateTimeUtils;
import app.net2.DisplayUtils;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;

public class SAppOpenAd {
    private static final String TAG = "SAppOpenAd";
    private static final boolean DEBUG = false;

    private static void log(String txt) {
    }

    public interface EventHandler {
        void onNotReadyToShow();
        void onShowAdComplete();
        void onLoadFail();
    }

    /**
     * Meta-data key under which the ad unit id is stored, not the id itself.
     */
    private static final String AD_UNIT_ID = "com.velsadex.ad.csj.open";

    private static SAppOpenAd sInstance = null;

    /**
     * Creates the single instance lazily on first call.
     */
    public static SAppOpenAd getInstance() {
        if (sInstance == null) {
            sInstance = new SAppOpenAd();
        }
        return sInstance;
    }

    public static String unitId(Context ctx) {
        return AppInfoUtils.getMetaDataString(ctx, AD_UNIT_ID);
    }

    private CSJSplashAd mAppOpenAd = null;
    private EventHandler mEventHandler;

    private SAppOpenAd() {}

    /**
     * Quietly does nothing without a context, before the SDK is ready, with an empty unit id, or
     * when a rendered ad is already cached.
     */
    public void fetchAd(Context context) {
        if (context == null) return;
        if (!TTAdSdk.isSdkReady()) return;
        String unitId = SAppOpenAd.unitId(context);
        if (unitId.isEmpty()) return;

        if (isAdAvailable()) return;
        log("to fetch ad");

        // Requests creatives sized to the full screen.
        int width = DisplayUtils.screenWidth;
        int height = DisplayUtils.screenHeight;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setImageAcceptedSize(width, height)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                log("onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // A load failure only logs; onLoadFail is raised only for a render failure.
                log("onSplashLoadFail(" + error.getCode() + "): " + error.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                log("onSplashRenderSuccess");
                mAppOpenAd = ad;
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                log("onSplashLoadFail(" + error.getCode() + "): " + error.getMsg());
                if (mEventHandler != null) {
                    mEventHandler.onLoadFail();
                }
                mAppOpenAd = null;
            }
        },5000);
    }

    public boolean isAdAvailable() {
        return mAppOpenAd != null;
    }

    /**
     * Destroys the mediation part if present and drops the cached ad; a null frame is allowed and
     * just skipped.
     */
    public void release(FrameLayout frame) {
        if (mAppOpenAd != null && mAppOpenAd.getMediationManager() != null) mAppOpenAd.getMediationManager().destroy();
        mAppOpenAd = null;
        if (frame != null) {
            frame.setVisibility(View.GONE);
            frame.removeAllViews();
        }
    }

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    public void showAd(Activity activity, FrameLayout frame) {
        if (!TTAdSdk.isSdkReady()) return;
        if (activity == null || frame == null) return;

        if (isAdAvailable()) {
            log("Will show ad.");

            // update the time we showed an ad
            PrefsStore.prefs.edit().putLong(PrefsStore.PrefKey.LAST_SHOW_AD_TIME_LONG.toString(), DateTimeUtils.nowSeconds()).apply();

            // Clearing the frame first leaves the splash view as its only child.
            frame.removeAllViews();
            frame.setVisibility(View.VISIBLE);
            mAppOpenAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    log("onAdShow");
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    log("onAdClicked");
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    log("onSplashAdClose: " + i);
                    // Clearing the cache on close makes the next showAd() fetch a fresh ad.
                    mAppOpenAd = null;
                    if (mEventHandler != null) {
                        mEventHandler.onShowAdComplete();
                    }
                }
            });
            frame.addView(mAppOpenAd.getSplashView());
        } else {
            log("Can not show ad.");
            // The activity serves as the load context; the handler learns at once that nothing was
            // shown, while the fetch finishes later.
            fetchAd(activity);
            if (mEventHandler != null) {
                mEventHandler.onNotReadyToShow();
            }
        }
    }
}
