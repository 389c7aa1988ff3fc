/*
 * Receives an operation's outcome as a Bundle, through one method for success and one for error.
 */
package app.zenvitra;

import android.os.Bundle;

public interface ResultCallback {
  void onCompleted(Bundle extras);

  void onError(Bundle extras);
}
