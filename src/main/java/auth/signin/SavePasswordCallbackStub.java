/*
 * Handles the one binder call of the save-password callback. Transaction code 1 carries a Status
 * and then a PasswordSaveResult, and both go to TaskResultHelper with the callback of the
 * SavePasswordCallbackImpl subclass.
 */
package auth.signin;

import android.os.IInterface;
import android.os.Parcel;

import auth.identity.PasswordSaveResult;
import com.google.android.gms.common.api.Status;
import common.tasks.TaskResultHelper;

public abstract class SavePasswordCallbackStub extends StubBase implements IInterface {

    public SavePasswordCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.ISavePasswordCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel in, Parcel out) {
        // Any other transaction code is left unhandled by returning false.
        if (code != 1) {
            return false;
        }
        Status status = (Status) ParcelHelper.readTyped(in, Status.CREATOR);
        PasswordSaveResult result = (PasswordSaveResult) ParcelHelper.readTyped(in, PasswordSaveResult.CREATOR);
        ParcelHelper.checkNoDataAvail(in);
        // The cast throws unless this object is a SavePasswordCallbackImpl.
        TaskResultHelper.setResultOrException(status, result, ((SavePasswordCallbackImpl) this).callback);
        return true;
    }
}
