/*
 * Message type with two ints plus a7_2 and f7_2 fields, whose g table includes b7_2.a. Static
 * initialization stores the default in zzb and registers it with cf.n, and o returns that shared
 * object.
 */
package com.google.android.gms.internal.consent_sdk;

public final class g7_2 extends cf {
  private g7_2() {}
  private int zzd;
  private int zze;
  private a7_2 zzf;
  private f7_2 zzg;

  public static g7_2 o() {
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
            b7_2.a,
            "",
            "",
          };
        return new gg(
            zzb, "", objects);
      }
      case 4: return new g7_2();
      case 5: return new y6_2(null);
      case 6: return zzb;
      // Unlisted ordinals such as 0 or 2 throw NullPointerException.
      default: throw null;
    }
  }

  private static final g7_2 zzb;
  static {
    g7_2 defaultInstance = new g7_2();
    zzb = defaultInstance;
    cf.n(
          g7_2.class, defaultInstance);
  }
}
