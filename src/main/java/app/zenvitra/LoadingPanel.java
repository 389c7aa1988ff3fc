/*
 * Holds an activity, its WindowManager and an optional overlay view, reports whether night mode is
 * active, and hides the overlay by posting a StringCallback to the UI thread.
 */
package app.zenvitra;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public final class LoadingPanel {

  public final Activity activity;
  public final WindowManager windowManager;
  public View overlayView = null;

  public LoadingPanel(Activity activity) {
    this.activity = activity;
    this.windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
  }

  public boolean isNightMode() {
    // The mask keeps only the night bits of uiMode, so the device-type bits stored in the same int
    // do not affect the check.
    int event = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return event == Configuration.UI_MODE_NIGHT_YES;
  }

  public void hideLoading() {

    Log.i("HsdpLoadingPanel", "try to hideLoading");

    // Copying the field to a local makes the null check and the posted task use the same view,
    // even if the field changes meanwhile.
    View overlayView = this.overlayView;
    if (overlayView == null) {
      return;
    }

    activity.runOnUiThread(new StringCallback(this, overlayView));
  }
}
