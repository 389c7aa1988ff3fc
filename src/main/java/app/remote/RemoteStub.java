/*
 * Server-side binder base that registers itself under a descriptor and routes incoming
 * transactions to dispatch, which subclasses override. The reply parcel is never passed to
 * dispatch.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    public RemoteStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // Always fails here; subclasses handle the transaction codes.
    public boolean dispatch(int code, Parcel data)
    {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0x00ffffff, the last user call code, go to Binder's own handling first and
        // still reach dispatch if it declines. Lower codes must carry this descriptor or
        // enforceInterface throws.
        if (code > 0x00ffffff) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatch(code, data);
    }
}
