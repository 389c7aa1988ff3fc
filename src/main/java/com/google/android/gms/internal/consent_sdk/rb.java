/*
 * Message type on cf with several ints and an Object field, plus a default instance that is
 * registered with cf at class load. The g method maps metaData minus one to a result. Ordinal 0
 * gives byte 1, 2 a gg and 3 a new instance. Ordinal 4 gives a za, 5 the default, and anything
 * else throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class rb extends cf {
    private static final rb zzb = new rb();
    private int zzd;
    private Object zzf;
    private int zzg;
    private int zzh;
    private int zzi;
    /**
     * The initializer runs in the constructor, so every instance, the default included, starts
     * with zze at 0.
     */
    private int zze = 0;

    static {
        cf.n(rb.class, zzb);
    }

    private rb() {
    }

    public static rb o() {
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
                    return new za(null);
                }
                return new rb();
            }
            // Besides the strings, gg receives ld.a, jb.a and the five classes cb, fb, pb, ib and
            // mb.
            Object[] objects = {"", "", "", "", "", ld.a, "", jb.a, cb.class, fb.class, pb.class, ib.class, mb.class};
            rb consentData = zzb;
            return new gg(consentData, "", objects);
        }
        return (byte) 1;
    }
}
