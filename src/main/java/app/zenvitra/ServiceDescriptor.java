/*
 * Abstract description of a service target, made up of package, action, binder and an extras map,
 * with an empty builder base.
 */
package app.zenvitra;

import android.os.IBinder;

import java.util.Map;

public abstract class ServiceDescriptor {

  public abstract String getPackageName();

  public abstract String getAction();

  public abstract IBinder getBinder();

  public abstract Map getExtras();

  public abstract static class Builder {}
}
