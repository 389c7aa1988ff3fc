/*
 * Extends af; the public constructor ignores its argument and passes i9.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class g9
    extends
    af {
  private g9() {
    super(null);
  }

  public g9(r9 parent9) {
    super(i9.o());
  }
}
