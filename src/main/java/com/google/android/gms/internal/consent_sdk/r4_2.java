/*
 * Message type on cf with an int, a z4_2 and a boolean, whose default instance is registered with
 * cf at class load. The g method maps metaData minus one to a result: 0 gives byte 1, 2 a gg over
 * the default, 3 a new instance, 4 a q4_2 and 5 the default. Other ordinals throw.
 */
package com.google.android.gms.internal.consent_sdk;

public final class r4_2 extends cf {
    private static final r4_2 zzb;
    private int zzd;
    private z4_2 zze;
    private boolean zzf;

    static {
        r4_2 message = new r4_2();
        zzb = message;
        cf.n(r4_2.class, message);
    }

    private r4_2() {
    }

    public static r4_2 o() {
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
                    // q4_2's constructor seeds af with this class's default from o.
                    return new q4_2(null);
                }
                return new r4_2();
            }
            Object[] objects = {"", "", ""};
            r4_2 consentResponse = zzb;
            return new gg(consentResponse, "", objects);
        }
        return (byte) 1;
    }
}
