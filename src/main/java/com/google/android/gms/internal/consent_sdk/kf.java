/*
 * When run, calls a on the stored p4_2 and only then sets enabled to false on the owner of the
 * callback. The callback is cast to ConsentListener, so any other ConsentCallback fails with
 * ClassCastException.
 */
package com.google.android.gms.internal.consent_sdk;

import app.consent.ConsentListener;
import app.consent2.ConsentCallback;

public final class kf implements Runnable {
    public final ConsentCallback c;
    public final p4_2 d;

    public kf(ConsentCallback consentCallback, p4_2 consentTask) {
        this.c = consentCallback;
        this.d = consentTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.d.a();
        ((ConsentListener) this.c).owner.enabled = false;
    }
}
