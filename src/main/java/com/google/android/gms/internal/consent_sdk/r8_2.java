/*
 * Provider that builds a new q7_2 on each zzb call from the r_2, rh, j0_2 and l1_2 that its four
 * providers return.
 */
package com.google.android.gms.internal.consent_sdk;

public final class r8_2 implements nh {
    public final nh a;
    public final nh b;
    public final nh c;
    public final nh d;

    private r8_2(nh callback, nh store, nh dayRecord, nh settings) {
        this.a = callback;
        this.b = store;
        this.c = dayRecord;
        this.d = settings;
    }

    public static r8_2 a(lh callback, sh store, lh dayRecord, lh settings) {
        return new r8_2(callback, store, dayRecord, settings);
    }

    @Override
    public final Object zzb() {
        r_2 callback = (r_2) a.zzb();
        // The cast holds because only factory a creates instances, and it types this provider as
        // sh.
        rh store = ((sh) b).zzb();
        j0_2 dayRecord = (j0_2) c.zzb();
        l1_2 settings = (l1_2) d.zzb();
        return new q7_2(callback, store, dayRecord, settings);
    }
}
