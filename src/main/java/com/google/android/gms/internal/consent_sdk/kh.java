/*
 * Forwards zzb to the lh in field a, which must be set before the first call.
 */
package com.google.android.gms.internal.consent_sdk;

public final class kh implements nh {
    public lh a;

    @Override
    public final Object zzb() {
        lh providerDelegate = this.a;
        if (providerDelegate != null) {
            return providerDelegate.zzb();
        }
        // With a still null, zzb throws IllegalStateException.
        throw new IllegalStateException();
    }
}
