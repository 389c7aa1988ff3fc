/*
 * Server side of a Binder interface. It registers itself as the local interface under the given
 * descriptor and routes incoming calls through onTransact to dispatchTransact. Subclasses override
 * dispatchTransact; the base version returns false, which means unhandled.
 */
package app.binder;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStubBase extends Binder implements IInterface {
    public BinderStubBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Throws BadParcelableException when bytes are left unread after the arguments were read. For
     * example, 8 leftover bytes give a message ending in "unread size: 8".
     */
    public static void enforceNoDataAvail(Parcel parcel) {
        int marker = InterstitialListener.INIT_MARKER;
        int dataAvail = parcel.dataAvail();
        if (dataAvail > 0) {
            // The fixed prefix is exactly 45 characters, so the capacity fits the whole message
            // without the builder growing.
            StringBuilder sb = new StringBuilder(String.valueOf(dataAvail).length() + 45);
            sb.append("Parcel data not fully consumed, unread size: ");
            sb.append(dataAvail);
            throw new BadParcelableException(sb.toString());
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransact(int code, Parcel parcel) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes up to 0xFFFFFF (IBinder.LAST_CALL_TRANSACTION) are interface calls: the caller's
        // descriptor is checked, and the call always goes to dispatchTransact. Higher codes get
        // Binder's default handling first and reach dispatchTransact only if that returns false.
        if (code <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else {
            handled = super.onTransact(code, parcel, reply, flags);
        }
        if (handled) {
            return true;
        }
        return dispatchTransact(code, parcel);
    }
}
