/*
 * Defines a cf subclass with a single shared default instance zzb, which is built and registered
 * through cf.n when the class loads and is returned by o(). g answers codes 1, 3, 4, 5 and 6. af
 * uses code 4 to get a fresh instance and code 5 to get a new z3_2.
 */
package com.google.android.gms.internal.consent_sdk;

public final class a4_2 extends
      cf {

    private int zzd;
    private boolean zze;

    // Dispatches on the 1-based operation code i.
    @Override
    public final Object g(int i) {
      switch (i - 1) {
           case 0:
              // af.b reads this byte. A value of 1 makes af.b accept the instance without any
              // schema check.
              return (byte) 1;                
            case 2:
              return new gg(
                      zzb,
                      "",
                      new Object[]{"", ""});                
            case 3:
              return new a4_2();                
            case 4:
                return new z3_2(null);                
            case 5:
              return zzb;                
            default:
              throw null;
      }
    }

    private static final a4_2 zzb = new a4_2();
    static {
        cf
          .n(a4_2.class, zzb);
    }

    private a4_2() {}

    public static a4_2 o() {
        return zzb;
    }
  }
