/*
 * Registers itself as the local interface for its descriptor and routes incoming binder calls.
 * Codes above LAST_CALL_TRANSACTION (0x00ffffff) first go to the standard Binder handling, and
 * fall to handleTransaction only if that returns false. Lower codes must carry the matching
 * interface token before reaching handleTransaction.
 */
package telemetry.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
	public BinderStub(String descr) {
		attachInterface(this, descr);
	}

	// Subclasses handle the interface's own transaction codes.
	public boolean handleTransaction(int code, Parcel data, Parcel reply) {
		throw null;
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code > 0x00ffffff) {
			if (super.onTransact(code, data, reply, flags)) {
				return true;
			}
		} else {
			data.enforceInterface(getInterfaceDescriptor());
		}

		return this.handleTransaction(code, data, reply);
	}
}
