/*
 * Binds a remote binder to the credential saving service interface descriptor and adds no calls of
 * its own.
 */
package auth.signin;

import android.os.IBinder;
import android.os.IInterface;

public final class CredentialSavingProxy extends ProxyBase implements IInterface {

    public CredentialSavingProxy(IBinder remote) {
        super(remote, "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService");
    }
}
