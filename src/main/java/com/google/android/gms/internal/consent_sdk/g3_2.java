package com.google.android.gms.internal.consent_sdk;

public final class g3_2 {
  private g3_2() {}

  public static final g3_2 a = new g3_2();
}
