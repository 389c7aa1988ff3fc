/*
 * Handles the one binder call of the sign-in intent callback. Transaction code 1 carries a Status
 * and then a PendingIntent, which TaskResultHelper receives with the callback of the
 * SignInIntentCallbackImpl subclass.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import common.tasks.TaskResultHelper;

public abstract class GetSignInIntentCallbackStub extends StubBase implements IInterface {

    public GetSignInIntentCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.IGetSignInIntentCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel in, Parcel out) {
        // Any other transaction code is left unhandled by returning false.
        if (code != 1) {
            return false;
        }
        // Parcel data is read in sequence, so the Status has to be read before the PendingIntent.
        Status status = (Status) ParcelHelper.readTyped(in, Status.CREATOR);
        PendingIntent data = (PendingIntent) ParcelHelper.readTyped(in, PendingIntent.CREATOR);
        ParcelHelper.checkNoDataAvail(in);
        // The cast throws unless this object is a SignInIntentCallbackImpl.
        TaskResultHelper.setResultOrException(status, data, ((SignInIntentCallbackImpl) this).callback);
        return true;
    }
}
