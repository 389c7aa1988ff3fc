// Stand-in for the Google Mobile Ads API that this app calls (com.google.android.gms.ads.AdLoadCallback);
// play-services-ads is not served with these classes, so this small working copy is built with the app.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
