/*
 * Subclass of af whose public constructor hands r4_2's shared default instance to af.
 */
package com.google.android.gms.internal.consent_sdk;

public final class q4_2 extends af {
    private q4_2() {
        super(null);
        throw null;
    }

    public q4_2(v4_2 usageParticipant2) {
        super(r4_2.o());
    }
}
