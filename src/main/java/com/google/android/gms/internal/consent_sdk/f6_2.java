/*
 * Message type with no fields; g answers the cf runtime, and the default instance is registered
 * with cf.n when the class initializes.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f6_2 extends cf {
  private f6_2() {}

  public static f6_2 o() {
    return zzb;
  }

  // Returns what the message runtime requests for the given method ordinal.
  @Override
  public final Object g(int method) {
    switch (method) {
      case 1: return (byte) 1;
      case 3: {
        // With no fields to describe, gg receives a null object array.
        return new gg(
            zzb, 
            "",
            null);
      }
      case 4: return new f6_2();
      case 5: return new e6_2(null);
      case 6: return zzb;
      default: throw null;
    }
  }

  private static final f6_2 zzb;
  static {
    f6_2 defaultInstance = new f6_2();
    zzb = defaultInstance;
    cf.n(
          f6_2.class, defaultInstance);
  }
}
