package miretra;

import android.os.IBinder;

import app.binder.BinderProxyBase;

/**
 * Client-side proxy for the remote identity credential service.
 */
public class IdentityCredentialServiceProxy extends BinderProxyBase implements IdentityCredentialService {

    public IdentityCredentialServiceProxy(IBinder remote) {
        // This descriptor is written as the interface token of every transaction, so it must match
        // the service exactly.
        super(remote, "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
    }
}
