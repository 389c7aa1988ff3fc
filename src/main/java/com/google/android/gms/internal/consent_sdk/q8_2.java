/*
 * Message type on cf with two ints and an o8_2, plus a shared default instance. The g method maps
 * metaData minus one to a result. Ordinal 0 gives byte 1, 2 a gg over the default whose objects
 * include p8_2.a, 3 a new instance, 4 a k8_2 and 5 the default. Other ordinals throw.
 */
package com.google.android.gms.internal.consent_sdk;

public final class q8_2 extends cf {
    /**
     * The field initializer runs before the static block, so zzb is set by the time cf.n registers
     * it.
     */
    private static final q8_2 zzb = new q8_2();
    private int zzd;
    private int zze;
    private o8_2 zzf;

    static {
        cf.n(q8_2.class, zzb);
    }

    private q8_2() {
    }

    public static q8_2 o() {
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
                    return new k8_2(null);
                }
                return new q8_2();
            }
            Object[] objects = {"", "", p8_2.a, ""};
            q8_2 consentDetails = zzb;
            return new gg(consentDetails, "", objects);
        }
        return (byte) 1;
    }
}
