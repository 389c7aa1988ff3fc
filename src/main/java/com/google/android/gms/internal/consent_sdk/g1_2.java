/*
 * Plain holder of a string and an int that starts at 1.
 */
package com.google.android.gms.internal.consent_sdk;

public final class g1_2 {
  public String a;
  public int b = 1;
}
