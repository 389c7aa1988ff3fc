/*
 * Holds its only shared instance in a; the constructor is private.
 */
package com.google.android.gms.internal.consent_sdk;

public final class fc {
  private fc() {}

  public static final fc a = new fc();
}
