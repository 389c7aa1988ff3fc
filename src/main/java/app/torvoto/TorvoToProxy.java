/*
 * Client proxy that binds a remote IBinder to the ITorvoToService descriptor through
 * RemoteProxyBase.
 */
package app.torvoto;

import android.os.IBinder;

import app.remote.RemoteProxyBase;

public class TorvoToProxy extends RemoteProxyBase implements ITorvoToService {
    public TorvoToProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.blockstore.torvoto.internal.ITorvoToService");
    }
}
