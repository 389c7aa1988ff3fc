/*
 * Receives the Mobile Ads initialization result and ignores it; AdProvider passes it to
 * MobileAds.initialize.
 */
package com.velsadex.slib.ad.business;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
