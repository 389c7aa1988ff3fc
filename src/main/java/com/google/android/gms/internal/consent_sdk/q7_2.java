/*
 * Gathers the consent dependencies r_2, rh, j0_2 and l1_2 and reports the consent status. The flag
 * f is read only while holding lock d, and a reads the consent_status int from the r_2 field b
 * only after f is true.
 */
package com.google.android.gms.internal.consent_sdk;

import app.consent2.ConsentInformation;

public final class q7_2 {
    public final Object d = new Object();
    public boolean f = false;
    public final r_2 a;
    public final rh b;
    public final j0_2 c;
    public final l1_2 e;

    public q7_2(r_2 callback, rh store, j0_2 dayRecord, l1_2 settings) {
        ConsentInformation.Options options = new ConsentInformation.Options();
        new ConsentInformation(options, null);
        this.a = callback;
        this.b = store;
        this.c = dayRecord;
        this.e = settings;
    }

    // Reports 0 until initialized, otherwise the stored consent status.
    public final int a() {
        boolean isInitialized;
        // Holding d makes a write to f seen here if the writer also held d.
        synchronized (d) {
            isInitialized = this.f;
        }
        if (!isInitialized) {
            return 0;
        }
        // Passes 0 as the default when consent_status is read.
        return a.b.getInt("consent_status", 0);
    }
}
