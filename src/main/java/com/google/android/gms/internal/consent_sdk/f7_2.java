/*
 * Message type holding an int plus e7_2 and b6_2 fields, served to the cf runtime through g. The
 * default instance is created and registered with cf.n during static initialization; o returns it.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f7_2 extends cf {
  private f7_2() {}
  private int zzd;
  private e7_2 zze;
  private b6_2 zzf;

  public static f7_2 o() {
    return zzb;
  }

  // Returns what the message runtime requests for the given method ordinal.
  @Override
  public final Object g(int method) {
    switch (method) {
      case 1: return (byte) 1;
      case 3: {
        Object[] objects = 
          new Object[] {
            "",
            "",
            "",
          };
        return new gg(
            zzb, "", objects);
      }
      // Each request for ordinal 4 allocates a separate empty instance, never the shared default.
      case 4: return new f7_2();
      case 5: return new c7_2(null);
      case 6: return zzb;
      default: throw null;
    }
  }

  private static final f7_2 zzb;
  static {
    f7_2 defaultInstance = new f7_2();
    zzb = defaultInstance;
    cf.n(
          f7_2.class, defaultInstance);
  }
}
