/*
 * A default instance is created and registered with cf.n at class load, and o returns it. g works
 * from op = i - 1: 0 gives byte 1, 2 a gg whose array ends with pd.a, 3 a new instance, 4 an xb
 * and 5 the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class kc extends cf {
    private static final kc zzb;
    private int zzd;
    private gc zze;
    private ic zzf;
    private cc zzg;
    private int zzh;

    static {
        kc defaultInstance = new kc();
        zzb = defaultInstance;
        cf.n(kc.class, defaultInstance);
    }

    private kc() {
    }

    public static kc o() {
        return zzb;
    }

    @Override
    public final Object g(int i) {
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op == 2) {
            return new gg(zzb, "", new Object[]{"", "", "", "", "", pd.a});
        }
        if (op == 3) {
            return new kc();
        }
        if (op == 4) {
            return new xb(null);
        }
        // Op 1, or anything past 5, ends in throw null and so raises a NullPointerException.
        if (op != 5) {
            throw null;
        }
        return zzb;
    }
}
