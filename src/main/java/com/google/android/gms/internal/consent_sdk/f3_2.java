/*
 * Message type holding an int and two message fields, served to the cf runtime through g. Static
 * initialization stores the default instance in zzb and registers it with cf.n; o returns that
 * shared object.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f3_2 extends cf {
  private f3_2() {}
  private int zzd;
  private e3_2 zze;
  private b6_2 zzf;

  public static f3_2 o() {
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
      case 4: return new f3_2();
      case 5: return new c3_2(null);
      case 6: return zzb;
      // Ordinals other than 1 and 3 to 6 end in a NullPointerException from throw null.
      default: throw null;
    }
  }

  private static final f3_2 zzb;
  static {
    f3_2 defaultInstance = new f3_2();
    zzb = defaultInstance;
    cf.n(
          f3_2.class, defaultInstance);
  }
}
