/*
 * Subclass of af whose public constructor passes sc's default instance.
 */
package com.google.android.gms.internal.consent_sdk;

public final class rc extends af {
    private rc() {
        super(null);
        throw null;
    }

    public rc(cd clientTheme) {
        super(sc.o());
    }
}
