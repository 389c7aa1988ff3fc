/*
 * Wraps a binder as a proxy tagged with a fixed authentication service interface descriptor.
 */
package authclient;

import android.os.IBinder;
import android.os.IInterface;

public final class AuthServiceProxy extends BaseBinderProxy implements IInterface {
  public AuthServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
  }
}
