/*
 * Provider that builds a new ub on each zzb call from the Application and r_2 that its two
 * providers return.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public final class re implements nh {
    public final nh a;
    public final nh b;

    private re(nh application, nh callback) {
        this.a = application;
        this.b = callback;
    }

    public static re b(mh application, lh callback) {
        return new re(application, callback);
    }

    @Override
    public final ub zzb() {
        Application application = (Application) this.a.zzb();
        r_2 intCallback = (r_2) this.b.zzb();
        return new ub(application, intCallback);
    }
}
