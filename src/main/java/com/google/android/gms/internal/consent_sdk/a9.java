/*
 * af subclass whose public constructor ignores its argument and uses b9.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class a9 extends af {
    private a9() {
      super(null);
      throw null;
    }
  
    public a9(r9 param) {
      super(b9.o());
    }
}
