// Stand-in for the Google Mobile Ads API that this app calls (com.google.android.gms.ads.LoadAdError);
// play-services-ads is not served with these classes, so this small working copy is built with the app.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
