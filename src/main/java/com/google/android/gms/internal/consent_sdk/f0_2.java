/*
 * Provider that builds a new e0_2 on each zzb call from seven stored providers. Six of them are
 * resolved through their own zzb and cast to the constructor's parameter types, while f is handed
 * over as the provider itself rather than its value. The constructor is private, so the static a
 * method is the way to create one.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public final class f0_2 implements nh {
    public final nh a;
    public final nh b;
    public final nh c;
    public final nh d;
    public final nh e;
    public final nh f;
    public final nh g;

    private f0_2(nh applicationProvider,
                 nh registerRequestProvider,
                 nh s0Provider,
                 nh intCallbackProvider,
                 nh actionCallbackProvider,
                 nh accountCallback,
                 nh l1Provider) {
        this.a = applicationProvider;
        this.b = registerRequestProvider;
        this.c = s0Provider;
        this.d = intCallbackProvider;
        this.e = actionCallbackProvider;
        this.f = accountCallback;
        this.g = l1Provider;
    }


    @Override
    public final Object zzb() {
        return new e0_2(
                (Application) a.zzb(),
                (e_2) b.zzb(),
                (s0_2) c.zzb(),
                (r_2) d.zzb(),
                (l0_2) e.zzb(),
                f,
                (l1_2) g.zzb());
    }

    /**
     * Creates a factory for {@link e0_2}.
     */
    public static f0_2 a(mh applicationProvider,
                         lh registerRequestProvider,
                         lh s0Provider,
                         lh intCallbackProvider,
                         mh actionCallbackProvider,
                         r0_2 accountCallback,
                         lh l1Provider) {
        // Parameters are typed as mh, lh and r0_2 here but stored as plain nh.
        return new f0_2(
                applicationProvider,
                registerRequestProvider,
                s0Provider,
                intCallbackProvider,
                actionCallbackProvider,
                accountCallback,
                l1Provider);
    }
}
