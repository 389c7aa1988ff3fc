/*
 * Each zzb call builds a new j0_2 from the nh held in a and the shared s1_2.b. That value is first
 * handed to ButtonClickListener.p. Instances are created through the static a.
 */
package com.google.android.gms.internal.consent_sdk;

import app.util.ButtonClickListener;

public final class k0_2 implements nh {
    public final nh a;

    private k0_2(nh valueSupplier, nh valueSupplier2) {
        this.a = valueSupplier;
    }

    public static k0_2 a(h_2 apiRequest, nh valueSupplier) {
        return new k0_2(apiRequest, valueSupplier);
    }

    @Override
    public final Object zzb() {
        r1_2 moduleInstance = s1_2.b;
        ButtonClickListener.p(moduleInstance);
        return new j0_2(this.a, moduleInstance);
    }
}
