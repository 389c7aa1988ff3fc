/*
 * Message type on cf with an int and a boolean, whose default instance is created and registered
 * with cf at class load. The g method maps metaData minus one to a result: 0 gives byte 1, 2 a gg
 * over the default, 3 a new instance, 4 a p9 and 5 the default. Any other value throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class q9 extends cf {
    private static final q9 zzb;
    private int zzd;
    private boolean zze;

    static {
        q9 consentFlag = new q9();
        zzb = consentFlag;
        cf.n(q9.class, consentFlag);
    }

    private q9() {
    }

    public static q9 o() {
        return zzb;
    }

    @Override
    public final Object g(int metaData) {
        int ordinal = metaData - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            throw null;
                        }
                        return zzb;
                    }
                    return new p9(null);
                }
                return new q9();
            }
            // Ordinal 2 is reached when metaData is 3.
            Object[] objects = {"", ""};
            q9 consentFlag = zzb;
            return new gg(consentFlag, "", objects);
        }
        return (byte) 1;
    }
}
