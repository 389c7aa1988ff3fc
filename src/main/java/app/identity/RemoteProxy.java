/*
 * Base Binder proxy that wraps an IBinder, returns it from asBinder, and sends synchronous
 * transactions through transactAndRead.
 */
package app.identity;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final IBinder binder;

    public RemoteProxy(IBinder binder, String interfaceName) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Recycles data in every case. On success, the caller owns the returned reply and must recycle
     * it. If a RuntimeException is thrown, including one rethrown by readException, the reply is
     * recycled before the exception propagates.
     */
    public final Parcel transactAndRead(int method, Parcel data) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            binder.transact(method, data, result, /* flags= */ 0);
            result.readException();
        } catch (RuntimeException e) {
            result.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return result;
    }
}
