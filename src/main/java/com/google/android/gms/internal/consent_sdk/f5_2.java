/*
 * Message type with three int fields whose g table also lists e5_2.a and d5_2.a. The default
 * instance is built and registered with cf.n during class initialization, and o hands back that
 * same object.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f5_2 extends cf {
  private f5_2() {}
  private int zzd;
  private int zze;
  private int zzf;

  public static f5_2 o() {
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
            e5_2.a,
            "",
            d5_2.a,
          };
        return new gg(
            zzb, "", objects);
      }
      case 4: return new f5_2();
      case 5: return new c5_2(null);
      case 6: return zzb;
      // Unlisted ordinals such as 0 or 2 throw NullPointerException.
      default: throw null;
    }
  }

  private static final f5_2 zzb;
  static {
    f5_2 defaultInstance = new f5_2();
    zzb = defaultInstance;
    cf.n(
          f5_2.class, defaultInstance);
  }
}
