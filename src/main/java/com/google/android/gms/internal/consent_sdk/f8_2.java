/*
 * Message type with an int and one d8_2 field, answered to the cf runtime by g. Class
 * initialization registers its single default instance with cf.n, which o then returns.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f8_2 extends cf {
  private f8_2() {}
  private int zzd;
  private d8_2 zze;

  public static f8_2 o() {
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
          };
        return new gg(
            zzb, "", objects);
      }
      case 4: return new f8_2();
      case 5: return new x7_2(null);
      case 6: return zzb;
      // Ordinals 0, 2 and any above 6 throw NullPointerException via throw null.
      default: throw null;
    }
  }

  private static final f8_2 zzb;
  static {
    f8_2 defaultInstance = new f8_2();
    zzb = defaultInstance;
    cf.n(
          f8_2.class, defaultInstance);
  }
}
