/*
 * Message type with two ints and a boolean whose g table includes db.a. Static initialization
 * stores the default in zzb and registers it with cf.n; o returns that object.
 */
package com.google.android.gms.internal.consent_sdk;

public final class fb extends cf {
  private fb() {}
  private int zzd;
  private int zze;
  private boolean zzf;

  public static fb o() {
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
            db.a,
            "",
          };
        return new gg(
            zzb, "", objects);
      }
      // Ordinal 4 always yields a new empty message, separate from zzb.
      case 4: return new fb();
      case 5: return new eb(null);
      case 6: return zzb;
      default: throw null;
    }
  }

  private static final fb zzb;
  static {
    fb defaultInstance = new fb();
    zzb = defaultInstance;
    cf.n(
          fb.class, defaultInstance);
  }
}
