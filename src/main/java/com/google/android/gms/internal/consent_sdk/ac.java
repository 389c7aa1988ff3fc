/*
 * af subclass whose public constructor ignores its argument and uses cc.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class ac extends af {
    private ac() {
      super(null);
      throw null;
    }
  
    public ac(jc param) {
      super(cc.o());
    }
}
