/*
 * Holds its only shared instance in a; the constructor is private.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f9 {
  private f9() {}

  public static final f9 a = new f9();
}
