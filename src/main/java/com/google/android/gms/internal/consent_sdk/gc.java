/*
 * Message type with three int fields whose g table also lists ec.a and fc.a. The default instance
 * is created and registered with cf.n when the class initializes, and o hands it back.
 */
package com.google.android.gms.internal.consent_sdk;

public final class gc extends cf {
  private gc() {}
  private int zzd;
  private int zze;
  private int zzf;

  public static gc o() {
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
            ec.a,
            "",
            fc.a,
          };
        return new gg(
            zzb, "", objects);
      }
      case 4: return new gc();
      case 5: return new dc(null);
      case 6: return zzb;
      // Ordinals 0, 2 and any above 6 throw NullPointerException.
      default: throw null;
    }
  }

  private static final gc zzb;
  static {
    gc defaultInstance = new gc();
    zzb = defaultInstance;
    cf.n(
          gc.class, defaultInstance);
  }
}
