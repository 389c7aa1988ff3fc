/*
 * Message type on cf with two ints and one default instance that is registered with cf at class
 * load. Its g method maps metaData minus one to a result: 0 gives byte 1, 2 a gg over the default
 * whose objects include p6_2.a, 3 a new instance, 4 an o6_2 and 5 the default. Other values throw.
 */
package com.google.android.gms.internal.consent_sdk;

public final class q6_2 extends cf {
    private static final q6_2 zzb;
    private int zzd;
    private int zze;

    static {
        q6_2 consentInfo = new q6_2();
        zzb = consentInfo;
        cf.n(q6_2.class, consentInfo);
    }

    private q6_2() {
    }

    public static q6_2 o() {
        return zzb;
    }

    @Override
    public final Object g(int metaData) {
        int ordinal = metaData - 1;
        // For example, metaData 3 gives ordinal 2, which returns the gg.
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            throw null;
                        }
                        return zzb;
                    }
                    return new o6_2(null);
                }
                return new q6_2();
            }
            Object[] objects = {"", "", p6_2.a};
            q6_2 consentInfo = zzb;
            return new gg(consentInfo, "", objects);
        }
        return (byte) 1;
    }
}
