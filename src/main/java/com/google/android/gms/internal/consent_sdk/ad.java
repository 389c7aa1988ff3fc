/*
 * af subclass whose public constructor ignores its argument and uses bd.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class ad extends af {
    private ad() {
      super(null);
      throw null;
    }
  
    public ad(cd param) {
      super(bd.o());
    }
}
