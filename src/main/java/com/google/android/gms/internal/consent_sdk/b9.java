/*
 * Defines a cf subclass holding zzd and a boolean. Its shared default zzb is registered through
 * cf.n at class load and returned by o(). a9 builds on that default, and code 5 returns a new a9.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b9 extends cf {
    private int zzd;
    private boolean zze;

    // Dispatches on the 1-based operation code i.
    @Override
    public final Object g(int i) {
      switch (i - 1) {
        case 0:
          return (byte) 1;
        case 2:
          return new gg(
              zzb,
              "",
              new Object[]{"", ""});
        case 3:
          return new b9();
        case 4:
            // a9 passes b9.o() to af, so the af that results wraps this class's shared default.
            return new a9(null);
        case 5:
          return zzb;

        default:
          throw null;
      }
    }

    private static final b9 zzb = new b9();

    static {
        cf
          .n(b9.class, zzb);
    }

    private b9() {}

    public static b9 o() {
        return zzb;
    }
  }
