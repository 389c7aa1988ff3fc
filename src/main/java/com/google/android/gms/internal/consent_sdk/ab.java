/*
 * af subclass whose public constructor ignores its argument and uses cb.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class ab extends af {
    private ab() {
      super(null);
      throw null;
    }
  
    public ab(qb param) {
      super(cb.o());
    }
}
