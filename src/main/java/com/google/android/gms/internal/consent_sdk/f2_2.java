/*
 * Creates, through a, a wrapper around a b2_2 that splits on the comma character.
 */
package com.google.android.gms.internal.consent_sdk;

public final class f2_2 {

  public final b2_2 a;


  private f2_2(b2_2 splitter) {
    int ignored = z1_2.b;
    this.a = splitter;
  }


  public static f2_2 a() {
    x1_2 separator = new x1_2(',');
    return new f2_2(new b2_2(separator));
  }
}
