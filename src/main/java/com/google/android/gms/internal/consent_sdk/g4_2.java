/*
 * Message type with an int plus n4_2 and k4_2 fields, answered to the cf runtime by g. The default
 * instance is built and registered with cf.n during class initialization; o returns it.
 */
package com.google.android.gms.internal.consent_sdk;

public final class g4_2 extends cf {
  private g4_2() {}
  private int zzd;
  private n4_2
      zze;
  private k4_2 zzf;

  public static g4_2 o() {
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
      case 4: return new g4_2();
      case 5: return new e4_2(null);
      case 6: return zzb;
      // Ordinals other than 1 and 3 to 6 throw NullPointerException via throw null.
      default: throw null;
    }
  }

  private static final g4_2 zzb;
  static {
    g4_2 defaultInstance = new g4_2();
    zzb = defaultInstance;
    cf.n(
          g4_2.class, defaultInstance);
  }
}
