/*
 * The public constructor passes s5_2.p() to af; the private one throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k5_2 extends af {
    private k5_2() {
        super(null);
        throw null;
    }

    public k5_2(r5_2 serviceOptions) {
        super(s5_2.p());
    }
}
