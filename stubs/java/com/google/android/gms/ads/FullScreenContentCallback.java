// Stand-in for the Google Mobile Ads API that this app calls
// (com.google.android.gms.ads.FullScreenContentCallback); play-services-ads is not served with these
// classes, so this small working copy is built with the app.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
