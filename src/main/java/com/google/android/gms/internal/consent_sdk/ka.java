/*
 * The public constructor supplies na.o() to af; the private one throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ka extends af {
    private ka() {
        super(null);
        throw null;
    }

    public ka(ra serviceOptionsD) {
        super(na.o());
    }
}
