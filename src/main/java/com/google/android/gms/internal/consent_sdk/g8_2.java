/*
 * Extends af; the public constructor ignores its argument and passes u8_2.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class g8_2
    extends
    af {
  private g8_2() {
    super(null);
  }

  public g8_2(t8_2 parent) {
    super(u8_2.o());
  }
}
