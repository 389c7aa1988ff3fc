// Stand-in for the Google Mobile Ads API that this app calls
// (com.google.android.gms.ads.appopen.AppOpenAd); play-services-ads is not served with these classes,
// so this small working copy is built with the app.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        FullScreenAd.load(adUnitId, loadCallback, Impl::new);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    private static final class Impl extends AppOpenAd {
        private final FullScreenAd ad;

        Impl(FullScreenAd ad) {
            this.ad = ad;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            ad.setCallback(callback);
        }

        @Override
        public void show(Activity activity) {
            ad.show(activity);
        }
    }
}
