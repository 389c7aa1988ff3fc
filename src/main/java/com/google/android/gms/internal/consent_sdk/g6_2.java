/*
 * Extends af; the public constructor ignores its argument and passes m6_2.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class g6_2
    extends
    af {
  private g6_2() {
    super(null);
  }

  public g6_2(r6_2 parent) {
    super(m6_2.o());
  }
}
