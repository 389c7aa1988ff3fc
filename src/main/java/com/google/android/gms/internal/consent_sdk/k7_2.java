/*
 * The default instance is made once, registered with cf.n and exposed by o. g dispatches on op = i
 * - 1: 0 yields byte 1, 2 a gg whose array carries j7_2.a and i7.a, 3 a new instance, 4 an h7_2
 * and 5 the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k7_2 extends cf {
    private static final k7_2 zzb;
    private int zzd;
    private int zze;
    private int zzf;

    static {
        k7_2 defaultInstance = new k7_2();
        zzb = defaultInstance;
        cf.n(k7_2.class, defaultInstance);
    }

    private k7_2() {
    }

    public static k7_2 o() {
        return zzb;
    }

    @Override
    public final Object g(int i) {
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op == 2) {
            return new gg(zzb, "", new Object[]{"", "", j7_2.a, "", i7.a});
        }
        if (op == 3) {
            return new k7_2();
        }
        if (op == 4) {
            return new h7_2(null);
        }
        // The remaining ops end in throw null.
        if (op != 5) {
            throw null;
        }
        return zzb;
    }
}
