/*
 * Provider that builds a new p_2 each time zzb is called. It takes the Application, r_2 and s9
 * from its three stored providers, in that order. The executor comes from the static s1_2.b rather
 * than from a provider.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public final class q_2 implements nh {
    public final nh a;
    public final nh b;
    public final nh c;

    private q_2(nh application, nh callback, nh extra, nh executor) {
        this.a = application;
        this.b = callback;
        this.c = extra;
    }

    public static q_2 b(mh application, lh callback, lh extra, nh executor) {
        return new q_2(application, callback, extra, executor);
    }

    @Override
    public final p_2 zzb() {
        Application application = (Application) a.zzb();
        r_2 intCallback = (r_2) this.b.zzb();
        s9 s9 = (s9) c.zzb();
        r1_2 executor = s1_2.b;
        // The static executor is passed to util.Checks before p_2 receives it.
        util.Checks.checkNotNull(executor);
        return new p_2(application, intCallback, s9, executor);
    }
}
