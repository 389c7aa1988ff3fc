/*
 * Binder proxy for the Google Play services advertising ID interface, passing that interface name
 * to RemoteProxy.
 */
package app.identity;

import android.os.IBinder;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdService {
    public AdvertisingIdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
}
