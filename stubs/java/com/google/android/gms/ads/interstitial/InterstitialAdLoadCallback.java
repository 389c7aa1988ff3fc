// Stand-in for the Google Mobile Ads API that this app calls
// (com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback); play-services-ads is not served
// with these classes, so this small working copy is built with the app.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
