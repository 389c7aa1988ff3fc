/*
 * Wraps an AdProvider so AppOpenAdCache can reach its pending callback.
 */
package com.velsadex.slib.ad.business;

public class AdHolder {
    public final AdProvider provider;

    public AdHolder(AdProvider provider) {
        this.provider = provider;
    }
}
