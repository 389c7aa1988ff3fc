/*
 * Defines a field-less cf subclass with a shared default zzb, which is registered through cf.n at
 * class load and returned by o(). g maps each code to a status byte, a gg over zzb, a fresh
 * instance, a z6_2 or zzb.
 */
package com.google.android.gms.internal.consent_sdk;

public final class a7_2 extends
      cf {

    // Dispatches on the 1-based operation code i.
    @Override
    public final Object g(int i) {
      switch (i - 1) {
        case 0:
          return (byte) 1;
        case 2:
          // Unlike the other cf subclasses here, this one passes a null array to gg.
          return new gg(
              zzb, "", null);
        case 3:
          return new a7_2();
        case 4:
            return new z6_2(null);
        case 5:
          return zzb;

        default:
          throw null;
      }
    }

    private static final a7_2 zzb = new a7_2();
    static {
        cf
          .n(a7_2.class, zzb);
    }

    private a7_2() {}

    public static a7_2 o() {
        return zzb;
    }
  }
