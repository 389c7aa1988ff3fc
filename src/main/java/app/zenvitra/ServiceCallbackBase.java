/*
 * Base for completion callbacks exposed through a binder stub; it requires a non-null client and
 * leaves success and error handling to subclasses.
 */
package app.zenvitra;

import java.util.Objects;

import app.protocol.CompletionCallbackStub;

public abstract class ServiceCallbackBase extends CompletionCallbackStub {

  public final HsdpClient client;

  public ServiceCallbackBase(HsdpClient client) {
    this.client = Objects.requireNonNull(client);
  }

  public abstract void onComplete();

  public abstract void onError(int errorCode, String errorMessage);
}
