/*
 * Keeps the activity and, only when RegisterRequest.isAvailable returns true for it, a connection
 * manager named "HpoaService" built from the application context and the given intent; otherwise
 * the connection is null.
 */
package app.zenvitra;

import android.app.Activity;
import android.content.Intent;

import app.remote.RegisterRequest;

public final class HpoaSessionLauncher implements ModifyCallback {

  public final Activity activity;

  public final ModifyClickListener connection;

  public HpoaSessionLauncher(Intent hpoaIntent, Activity activity) {
    this.activity = activity;
    if (!RegisterRequest.isAvailable(activity)) {
      connection = null;
    } else {
      connection =
          new ModifyClickListener(
              activity.getApplicationContext(),
              "HpoaService",
              hpoaIntent,
              new ModifyPasswordClickListener());
    }
  }
}
