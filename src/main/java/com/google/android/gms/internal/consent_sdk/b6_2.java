/*
 * Defines a cf subclass holding zzd, a z5_2 and a long. Its shared default zzb is registered
 * through cf.n at class load and returned by o(). g turns codes into a status byte, a gg, fresh
 * instances, a t5_2 or zzb.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b6_2 extends cf {
    private int zzd;
    private z5_2 zze;
    private long zzf;

    // Dispatches on the 1-based operation code i.
    @Override
    public final Object g(int i) {
      // Code 2 (case 1) has no branch of its own, so, like any code above 6, it falls to default.
      switch (i - 1) {
        case 0:
          return (byte) 1;
        case 2:
          return new gg(
                  zzb,
                  "",
                  new Object[]{"", "", ""});
        case 3:
          return new b6_2();
        case 4:
            return new t5_2(null);
        case 5:
          return zzb;

        default:
          throw null;
      }
    }

    private static final b6_2 zzb = new b6_2();

    static {
        cf
          .n(b6_2.class, zzb);
    }

    private b6_2() {}

    public static b6_2 o() {
        return zzb;
    }
}
