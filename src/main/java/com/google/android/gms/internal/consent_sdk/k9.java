/*
 * The public constructor hands l9.o() to af; the private one throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k9 extends af {
    private k9() {
        super(null);
        throw null;
    }

    public k9(r9 serviceOptionsC) {
        super(l9.o());
    }
}
