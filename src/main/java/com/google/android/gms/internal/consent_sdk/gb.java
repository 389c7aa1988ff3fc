/*
 * Extends af; the public constructor ignores its argument and passes ib.o().
 */
package com.google.android.gms.internal.consent_sdk;

public final class gb
    extends
    af {
  private gb() {
    super(null);
  }

  public gb(qb parent) {
    super(ib.o());
  }
}
