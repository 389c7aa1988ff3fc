/*
 * The public constructor gives q8_2.o() to af; the private constructor always throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k8_2 extends af {
    private k8_2() {
        super(null);
        throw null;
    }

    public k8_2(t8_2 serviceOptionsB) {
        super(q8_2.o());
    }
}
