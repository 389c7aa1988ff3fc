/*
 * Turns the service's completion and error callbacks into ResultCallback calls with a Bundle,
 * which is empty on success and holds errorCode and errorMessage on failure.
 */
package app.zenvitra;

import android.os.Bundle;

public final class CompletionCallbackClient extends ServiceCallbackBase {

  public final ResultCallback callback;

  public CompletionCallbackClient(HsdpClient client, ResultCallback callback) {
    super(client);
    this.callback = callback;
  }

  @Override
  public void onComplete() {
    Bundle extras = new Bundle();
    callback.onCompleted(extras);
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    Bundle extras = new Bundle();
    extras.putInt("errorCode", errorCode);
    extras.putString("errorMessage", errorMessage);

    callback.onError(extras);
  }
}
