// Stand-in for the Google Mobile Ads API that this app calls (com.google.android.gms.ads.AdRequest);
// play-services-ads is not served with these classes, so this small working copy is built with the app.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
