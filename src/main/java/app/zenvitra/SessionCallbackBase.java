/*
 * Base for session callbacks exposed through a binder stub; it holds a non-null client and
 * declares the per-key events subclasses must handle: finished, started, stopped, failed with a
 * code and message, and aborted.
 */
package app.zenvitra;

import java.util.Objects;

import app.protocol.SessionCallbackStub;

public abstract class SessionCallbackBase extends SessionCallbackStub {

  public final HsdpClient client;

  public SessionCallbackBase(HsdpClient client) {
    this.client = Objects.requireNonNull(client);
  }

  public abstract void onFinished(String key);

  public abstract void onStarted(String key);

  public abstract void onStopped(String key);

  public abstract void onFailed(int errorCode, String key, String errorMessage);

  public abstract void onAbort(String key);
}
