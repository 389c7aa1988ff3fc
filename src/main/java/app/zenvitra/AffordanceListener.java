/*
 * Callbacks for an affordance's lifecycle, from start or deep-link start through error, shown,
 * dismissed and end; some carry a Bundle of extras.
 */
package app.zenvitra;

import android.os.Bundle;

public interface AffordanceListener {

  void onAffordanceStarted();

  void onDeepLinkStarted();

  void onError(Bundle extras);

  void onAffordanceEnded();

  void onShown(Bundle extras);

  void onDismissed(Bundle extras);
}
