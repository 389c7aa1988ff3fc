/*
 * af subclass whose public constructor ignores its argument and uses k3_2.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class a3_2 extends af {
    private a3_2() {
      super(null);
      throw null;
    }
  
    public a3_2(n3_2 param) {
      super(k3_2.o());
    }
}
