// Stand-in for the Google Mobile Ads API that this app calls
// (com.google.android.gms.ads.initialization.OnInitializationCompleteListener); play-services-ads is not
// served with these classes, so this small working copy is built with the app.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
