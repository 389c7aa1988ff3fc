/*
 * Provider that builds a new q0_2 each time zzb is called. It combines an s0_2 from provider a,
 * the static handler s1_2.a and an x0_2 from provider b.
 */
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;

public final class r0_2 implements nh {
    public final nh a;
    public final nh b;

    private r0_2(nh clickHandlerProvider, nh handlerProvider, nh phoneListenerProvider) {
        this.a = clickHandlerProvider;
        this.b = phoneListenerProvider;
    }

    public static r0_2 a(lh clickHandlerProvider, nh handlerProvider, y0_2 phoneListenerProvider) {
        return new r0_2(clickHandlerProvider, handlerProvider, phoneListenerProvider);
    }

    @Override
    public final Object zzb() {
        s0_2 clickHandler = (s0_2) this.a.zzb();
        Handler handler = s1_2.a;
        util.Checks.checkNotNull(handler);
        // The cast holds because only factory a creates instances, and it types this provider as
        // y0_2.
        x0_2 phoneClickListener = ((y0_2) b).zzb();
        return new q0_2(clickHandler, handler, phoneClickListener);
    }
}
