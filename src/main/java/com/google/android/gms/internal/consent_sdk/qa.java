/*
 * Message type on cf that holds an int, an na and a pa, with a single registered default instance.
 * The g method maps metaData minus one to a result. Ordinal 0 gives byte 1, 2 a gg over the
 * default, 3 a new instance, 4 a ja and 5 the default. Others throw.
 */
package com.google.android.gms.internal.consent_sdk;

public final class qa extends cf {
    /**
     * Assigned in the field initializer, which runs ahead of the static registration.
     */
    private static final qa zzb = new qa();
    private int zzd;
    private na zze;
    private pa zzf;

    static {
        cf.n(qa.class, zzb);
    }

    private qa() {
    }

    public static qa o() {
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
                    return new ja(null);
                }
                return new qa();
            }
            Object[] objects = {"", "", ""};
            qa consentSettings = zzb;
            return new gg(consentSettings, "", objects);
        }
        return (byte) 1;
    }
}
