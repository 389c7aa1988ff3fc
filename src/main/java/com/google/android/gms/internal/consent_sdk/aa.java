/*
 * Defines a cf subclass with five fields. zze starts at 0, zzg and zzh start empty, and zzd and
 * zzf keep Java defaults. A shared default zzb is registered through cf.n at class load and
 * returned by o(). g turns operation codes into a status byte, a gg, new instances, a z9 or zzb.
 */
package com.google.android.gms.internal.consent_sdk;

public final class aa extends cf {
    private int zzd;
    private Object zzf;
    private int zze = 0;
    private String zzg = "";
    private String zzh = "";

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
              new Object[]{"", "", "", "", ""});
        case 3:
          return new aa();
        case 4:
            return new z9(null);
        case 5:
          return zzb;

        default:
          throw null;
      }
    }

    /**
     * zzb is declared before the static block, so it is already assigned when cf.n registers it.
     */
    private static final aa zzb = new aa();
    static {
        cf
          .n(aa.class, zzb);
    }

    private aa() {}

    public static aa o() {
        return zzb;
    }
    }
