/*
 * Runs a delegate and logs any RuntimeException it throws instead of letting it escape, so the
 * running thread survives; Errors still propagate.
 */
package app.zenvitra;

import android.util.Log;

public final class SafeRunnable implements Runnable {

  public final Runnable delegate;

  public SafeRunnable(Runnable delegate) {
    this.delegate = delegate;
  }

  @Override
  public void run() {
    try {
      delegate.run();
    } catch (RuntimeException err) {
      Log.e("ServiceConnMgrImpl", "error caused by ", err);
    }
  }
}
