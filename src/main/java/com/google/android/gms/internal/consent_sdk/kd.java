/*
 * Registers one default instance with cf.n and returns it from o; zzg starts as df.i. g turns op =
 * i - 1 into byte 1, a gg whose array holds id.a twice, a new instance, an hd or the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class kd extends cf {
    private static final kd zzb;
    private int zzd;
    private int zze;
    private int zzf;
    private ef zzg = df.i;

    static {
        kd defaultInstance = new kd();
        zzb = defaultInstance;
        cf.n(kd.class, defaultInstance);
    }

    private kd() {
    }

    public static kd o() {
        return zzb;
    }

    @Override
    public final Object g(int i) {
        int op = i - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op == 2) {
            return new gg(zzb, "", new Object[]{"", "", "", id.a, "", id.a});
        }
        if (op == 3) {
            return new kd();
        }
        if (op == 4) {
            return new hd(null);
        }
        // Unlisted ops throw a NullPointerException via throw null.
        if (op != 5) {
            throw null;
        }
        return zzb;
    }
}
