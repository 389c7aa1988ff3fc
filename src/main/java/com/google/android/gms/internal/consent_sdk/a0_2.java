/*
 * Runnable that, when run, reports a "Web view timed out." p4_2 (code 4) to e0_2.b.
 */
package com.google.android.gms.internal.consent_sdk;

public final class a0_2 implements Runnable {
    public final e0_2 c;
  
    public a0_2(e0_2 c) {
      this.c = c;
    }
  
    @Override
    public final void run() {
      this.c.b(
          new p4_2(4, "Web view timed out."));
    }
}
