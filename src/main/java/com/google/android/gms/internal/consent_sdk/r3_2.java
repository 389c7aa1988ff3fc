/*
 * Subclass of af whose public constructor passes u3_2's default instance to af.
 */
package com.google.android.gms.internal.consent_sdk;

public final class r3_2 extends af {
    private r3_2() {
        super(null);
        throw null;
    }

    public r3_2(v3_2 usageParticipant) {
        super(u3_2.o());
    }
}
