/*
 * Ends an app-open showing. On dismiss it drops the shown ad, records the show time, finishes the
 * waiting splash and marks AdSplashController ready. On show failure it clears the showing flag
 * and finishes the splash.
 */
package com.velsadex.slib.ad.business;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.velsadex.slib.activity.SSplashActivity;

import app.calendar.DateTimeUtils;
import app.dispatch.TaskAdapter;
import app.settings.PrefsStore;
import shop.payment.AdSplashController;

public class AppOpenContentCallback extends FullScreenContentCallback {

    public final AppOpenAdCache cache;

    public AppOpenContentCallback(AppOpenAdCache cache) {
        super();
        this.cache = cache;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Clearing ad makes isAdFresh false, so the next onAdClosed starts a new load instead of
        // reusing a shown ad.
        cache.ad = null;
        cache.showing = false;
        AdHolder holder = cache.host;
        // Without a host only the flags change; the show time, splash and controller are left
        // alone.
        if (holder != null) {
            long nowSec = DateTimeUtils.nowSeconds();
            PrefsStore.setOpenAdShowTime(nowSec);
            TaskAdapter pending = holder.provider.pendingCallback;
            if (pending != null) {
                ((SSplashActivity) pending.target).finishSplash();
            }

            AdSplashController.getInstance().markReady();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The ad is kept here, so a later attempt may show it again while it is still fresh.
        super.onAdFailedToShowFullScreenContent(adError);
        cache.showing = false;
        AdHolder holder = cache.host;
        if (holder != null) {
            TaskAdapter pending = holder.provider.pendingCallback;
            if (pending != null) {
                ((SSplashActivity) pending.target).finishSplash();
            }
        }
    }
}
