/*
 * Message type with an int, four booleans and two strings that start empty, reported to the cf
 * runtime by g. The default instance is created and registered with cf.n when the class
 * initializes, and o returns it.
 */
package com.google.android.gms.internal.consent_sdk;

public final class fa extends cf {
  private fa() {}
  private int zzd;
  private boolean zzg;
  private boolean zzh;
  private boolean zzi;
  private boolean zzj;
  private String zze = "";
  private String zzf = "";

  public static fa o() {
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
            "",
            "",
            "",
            "",
          };
        return new gg(
            zzb, "", objects);
      }
      case 4: return new fa();
      case 5: return new ea(null);
      case 6: return zzb;
      // Ordinals outside 1 and 3 to 6 throw NullPointerException.
      default: throw null;
    }
  }

  private static final fa zzb;
  static {
    fa defaultInstance = new fa();
    zzb = defaultInstance;
    cf.n(
          fa.class, defaultInstance);
  }
}
