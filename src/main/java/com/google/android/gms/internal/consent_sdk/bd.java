/*
 * Defines a cf subclass holding zzd and a long. Its shared default zzb is registered through cf.n
 * at class load and returned by o(). Code 5 yields an ad, which is an af seeded with bd.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class bd extends cf {
    private int zzd;
    private long zze;

    // Dispatches on the 1-based operation code i.
    @Override
    public final Object g(int i) {
      switch (i - 1) {
        case 0:
          // af.b receives this 1 and so skips the eg schema check.
          return (byte) 1;
        case 2:
          return new gg(
                  zzb,
                  "",
                  new Object[]{"", ""});
        case 3:
          return new bd();
        case 4:
            return new ad(null);
        case 5:
          return zzb;

        default:
          throw null;
      }
    }

    private static final bd zzb = new bd();

    static {
        cf
          .n(bd.class, zzb);
    }

    private bd() {}

    public static bd o() {
        return zzb;
    }
}
