/*
 * Subclass of af whose public constructor passes sg's default instance.
 */
package com.google.android.gms.internal.consent_sdk;

public final class qg extends af {
    private qg() {
        super(null);
        throw null;
    }

    public qg(rg defaultInstance) {
        super(sg.o());
    }
}
