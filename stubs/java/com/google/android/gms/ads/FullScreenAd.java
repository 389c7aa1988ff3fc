// Part of the stand-in for the Google Mobile Ads API that this app calls (play-services-ads is not
// served with these classes): the shared behaviour of the full-screen ads of this stand-in. An ad
// loads on request for a non-empty ad unit id; when shown it reports shown, impression, then
// dismissed, and it can be shown once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    private FullScreenAd() {
    }

    public void setCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Answers the load on the main thread: an ad for a non-empty unit id, else an invalid request. */
    public static <T> void load(String adUnitId, AdLoadCallback<T> loadCallback, java.util.function.Function<FullScreenAd, T> wrap) {
        Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Invalid ad unit id.", "com.google.android.gms.ads")));
            return;
        }
        T ad = wrap.apply(new FullScreenAd());
        main.post(() -> loadCallback.onAdLoaded(ad));
    }

    public void show(Activity activity) {
        FullScreenContentCallback cb = callback;
        if (shown || activity == null) {
            if (cb != null) {
                cb.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                        shown ? "The ad has already been shown." : "The activity is null.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            new Handler(Looper.getMainLooper()).post(cb::onAdDismissedFullScreenContent);
        }
    }
}
