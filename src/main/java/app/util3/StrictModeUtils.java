/*
 * Lets a StrictMode VM policy builder permit unsafe intent launches and returns the builder for
 * further chaining.
 */
package app.util3;

import android.os.StrictMode;

public abstract class StrictModeUtils {

  public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(
      StrictMode.VmPolicy.Builder builder) {
    return builder.permitUnsafeIntentLaunch();
  }
}
