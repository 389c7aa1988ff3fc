/*
 * Receives per-key session events and forwards each one to HsdpClient.postTask with a status code:
 * 4 for finished and failed, 5 for started, 2 for stopped and 3 for abort. Finished and started
 * attach a task that removes the key's overlay, failure attaches a FailureTask, and stopped and
 * abort attach no task.
 */
package app.zenvitra;

import java.util.Objects;

public final class OverlayCallback extends SessionCallbackBase {

  public final HsdpClient client2;

  public OverlayCallback(HsdpClient client) {
    super(client);
    this.client2 = Objects.requireNonNull(client);
  }

  @Override
  public void onFinished(String key) {
    Runnable task = new RemoveOverlayTask(this, key);
    HsdpClient.postTask(client2, key, 4, task);
  }

  @Override
  public void onStarted(String key) {
    Runnable task = new DismissOverlayTask(this, key);
    HsdpClient.postTask(client2, key, 5, task);
  }

  @Override
  public void onStopped(String key) {
    HsdpClient.postTask(client2, key, 2, null);
  }

  @Override
  public void onFailed(int errorCode, String key, String errorMessage) {
    Runnable task = new FailureTask(this, key, errorCode, errorMessage);
    HsdpClient.postTask(client2, key, 4, task);
  }

  @Override
  public void onAbort(String key) {
    HsdpClient.postTask(client2, key, 3, null);
  }
}
