/*
 * Handles the one binder call of a sign-in start callback. Transaction code 1 carries a Status and
 * then a SignInStartResult, and both go to TaskResultHelper together with the subclass's callback.
 */
package auth.signin;

import android.os.IInterface;
import android.os.Parcel;

import auth.identity.SignInStartResult;
import com.google.android.gms.common.api.Status;
import common.tasks.TaskResultHelper;

public abstract class BeginSignInCallbackStub extends StubBase implements IInterface {

    public BeginSignInCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.IBeginSignInCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel in, Parcel out) {
        // Any other transaction code is left unhandled by returning false.
        if (code != 1) {
            return false;
        }
        Status status = (Status) ParcelHelper.readTyped(in, Status.CREATOR);
        SignInStartResult result = (SignInStartResult) ParcelHelper.readTyped(in, SignInStartResult.CREATOR);
        ParcelHelper.checkNoDataAvail(in);
        // Only a BeginSignInCallbackImpl instance works here; any other subclass fails this cast
        // with a ClassCastException.
        TaskResultHelper.setResultOrException(status, result, ((BeginSignInCallbackImpl) this).callback);
        return true;
    }
}
