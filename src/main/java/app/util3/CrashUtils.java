/*
 * Passes a context and then a throwable to t_2.h, logging any exception either call throws instead
 * of propagating it.
 */
package app.util3;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.internal.t_2;

public final class CrashUtils {

  private static final String TAG = "CrashUtils";

  public static void addToDropBox(Context context, Throwable throwable) {
    try {
      t_2.h(context);
      t_2.h(throwable);
    } catch (Exception e) {
      Log.e(TAG, "Error adding exception to DropBox!", e);
    }
  }
}
