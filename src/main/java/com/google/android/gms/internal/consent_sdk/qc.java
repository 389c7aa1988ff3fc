/*
 * Subclass of af whose public constructor passes dd's default instance.
 */
package com.google.android.gms.internal.consent_sdk;

public final class qc extends af {
    private qc() {
        super(null);
        throw null;
    }

    public qc(cd consentPayload) {
        super(dd.o());
    }
}
