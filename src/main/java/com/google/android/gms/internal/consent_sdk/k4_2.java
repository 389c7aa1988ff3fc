/*
 * Registers its single default instance with cf.n at class load and returns it from o. g maps op =
 * i - 1 to byte 1, a gg whose array includes i4_2.a, a fresh instance, an h4_2 or the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k4_2 extends cf {
    private static final k4_2 zzb;
    private int zzd;
    private int zze;

    static {
        k4_2 defaultInstance = new k4_2();
        zzb = defaultInstance;
        cf.n(k4_2.class, defaultInstance);
    }

    private k4_2() {
    }

    public static k4_2 o() {
        return zzb;
    }

    @Override
    public final Object g(int i) {
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op == 2) {
            return new gg(zzb, "", new Object[]{"", "", i4_2.a});
        }
        if (op == 3) {
            return new k4_2();
        }
        if (op == 4) {
            return new h4_2(null);
        }
        if (op != 5) {
            // Ops other than 0, 2, 3, 4 and 5 end in throw null, so they raise a
            // NullPointerException.
            throw null;
        }
        return zzb;
    }
}
