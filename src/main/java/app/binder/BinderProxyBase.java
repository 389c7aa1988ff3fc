/*
 * Client side of a Binder interface: it keeps the remote IBinder and its descriptor string, and
 * returns the IBinder from asBinder. Callers fill a parcel and hand it to transactRemote, which
 * makes a blocking call and surfaces any exception the remote side reported.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BinderProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BinderProxyBase(IBinder binder, String descriptor) {
        this.remote = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Flags 0 makes this a two-way, blocking call. An exception the remote side wrote into the
     * reply is rethrown by readException. Both parcels are recycled in the finally block even when
     * the call fails, so the caller must not reuse or recycle the parcel it passed in.
     */
    public final void transactRemote(int code, Parcel parcel) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, parcel, reply, 0);
                reply.readException();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            // sneakyThrow lets a checked RemoteException escape unchanged, even though this method
            // declares no checked exceptions.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
