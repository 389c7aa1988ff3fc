/*
 * Holds a default instance that is registered with cf.n in the static block and returned by o. g
 * answers op = i - 1 with byte 1 for 0, a gg for 2, a new instance for 3, an h6_2 for 4 and the
 * default for 5.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k6_2 extends cf {
    private static final k6_2 zzb;
    private int zzd;
    private j6_2 zze;

    static {
        k6_2 defaultInstance = new k6_2();
        zzb = defaultInstance;
        cf.n(k6_2.class, defaultInstance);
    }

    private k6_2() {
    }

    public static k6_2 o() {
        return zzb;
    }

    @Override
    public final Object g(int i) {
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op == 2) {
            return new gg(zzb, "", new Object[]{"", ""});
        }
        if (op == 3) {
            return new k6_2();
        }
        if (op == 4) {
            return new h6_2(null);
        }
        // Any other op, including 1, throws a NullPointerException via throw null.
        if (op != 5) {
            throw null;
        }
        return zzb;
    }
}
