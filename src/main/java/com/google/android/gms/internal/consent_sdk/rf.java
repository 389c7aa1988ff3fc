/*
 * Builds the factory chain used to look up gg for message classes, with ze.a consulted ahead of
 * the shared pf.
 */
package com.google.android.gms.internal.consent_sdk;

import java.nio.charset.Charset;

public final class rf {
    public static final pf b = new pf();
    public final qf a;

    public rf() {
        int i = ud.a;
        // Order matters because qf returns from the first factory that matches.
        xf[] factories = {ze.a, b};
        qf chain = new qf(factories);
        Charset charset = gf.a;
        this.a = chain;
    }
}
