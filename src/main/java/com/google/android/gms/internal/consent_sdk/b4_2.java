/*
 * Defines a cf subclass holding zzd, an a4_2 and a z4_2. Its shared default zzb is created and
 * registered through cf.n at class load, and o() returns it. g supplies a status byte, a gg, a
 * fresh instance or a y3_2.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b4_2 extends cf {
    private int zzd;
    private a4_2 zze;
    private z4_2 zzf;

    // Dispatches on the 1-based operation code i.
    @Override
    public final Object g(int i) {
      switch (i - 1) {
        case 0:
          return (byte) 1;
        case 2:
          // As an example, g(3) gives i - 1 = 2 and so reaches this branch.
          return new gg(
                  zzb,
                  "",
                  new Object[]{"", "", ""});
        case 3:
          return new b4_2();
        case 4:
            return new y3_2(null);
        case 5:
          return zzb;

        default:
          throw null;
      }
    }

    private static final b4_2 zzb = new b4_2();

    static {
        cf
          .n(b4_2.class, zzb);
    }

    private b4_2() {}

    public static b4_2 o() {
        return zzb;
    }
  }
