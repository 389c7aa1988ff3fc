/*
 * Provider whose zzb returns a new e_2 on every call.
 */
package com.google.android.gms.internal.consent_sdk;

public final class g_2 implements nh {
  @Override
  public final Object zzb() {
    return new e_2();
  }
}
