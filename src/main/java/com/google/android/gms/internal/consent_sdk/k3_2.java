/*
 * Keeps one default instance, created and registered with cf.n when the class loads and returned
 * by o. g switches on op = i - 1: 0 gives byte 1, 2 a gg over the default, 3 a new instance, 4 an
 * a3_2, and 5 the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k3_2 extends cf {
    private static final k3_2 zzb;
    private int zzd;
    private h3_2 zze;
    private j3_2 zzf;

    static {
        k3_2 defaultInstance = new k3_2();
        zzb = defaultInstance;
        cf.n(k3_2.class, defaultInstance);
    }

    private k3_2() {
    }

    public static k3_2 o() {
        return zzb;
    }

    @Override
    public final Object g(int i) {
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op == 2) {
            return new gg(zzb, "", new Object[]{"", "", ""});
        }
        if (op == 3) {
            return new k3_2();
        }
        if (op == 4) {
            return new a3_2(null);
        }
        if (op != 5) {
            // Op 1 and any op outside 0 to 5 reach throw null, which raises a
            // NullPointerException.
            throw null;
        }
        return zzb;
    }
}
