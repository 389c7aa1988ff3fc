package com.velsadex.slib.ad.business;

/**
 * Installed as the interstitial event listener just before an interstitial is shown.
 */
public class AdSession {
    public AdSession(AdProvider host) {
        // host not used
    }
}
