/*
 * af subclass whose public constructor ignores its argument and uses h3_2.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class b3_2 extends af {
    private b3_2() {
      super(null);
      throw null;
    }
  
    public b3_2(n3_2 param) {
      super(h3_2.o());
    }
}
