/*
 * Runnable that asks the e0_2 to run a, passing a listener that stores its result into c.d
 * together with a new i0_2.
 */
package com.google.android.gms.internal.consent_sdk;

import app.consent2.ConsentFormLoadListener;

public final class g0_2 implements Runnable {
    public final j0_2 c;
    public final e0_2 d;
    public g0_2(final j0_2 dayRecord, final e0_2 controller) {
        super();
        this.c = dayRecord;
        this.d = controller;
    }

    @Override
    public final void run() {
        // The method reference binds c.d when this line runs, so later reassignment of c.d is not
        // seen.
        ConsentFormLoadListener listener = c.d::set;
        i0_2 callback = new i0_2();
        this.d.a(listener, callback);
    }

}
