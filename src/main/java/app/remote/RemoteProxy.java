/*
 * Client side of a binder interface. obtainRequestParcel returns a parcel already tagged with the
 * descriptor, the caller writes its arguments into it, and transactOrThrow sends it one-way with
 * no reply parcel. The parcel is recycled in every case, so the caller must not use it afterwards.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public final void transactOrThrow(int transactionCode, Parcel data) {
        Parcel reply = null;
        try {
            remote.transact(transactionCode, data, reply, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The RemoteException reaches callers unwrapped, even though no throws clause declares
            // it.
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
