/*
 * af subclass whose public constructor ignores its argument and uses h5_2.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class a5_2 extends af {
    private a5_2() {
      super(null);
      throw null;
    }
  
    public a5_2(g5_2 param) {
      super(h5_2.o());
    }
}
