package miretra;

import app.binder.BinderStubBase;

/**
 * Base stub for implementations of the identity credential service.
 */
public abstract class IdentityCredentialServiceStub extends BinderStubBase implements IdentityCredentialService {

    public static final int NO_OP = 0;

    protected IdentityCredentialServiceStub() {
        // Built with a null argument to the base, whereas the proxy passes the service descriptor.
        super(null);
    }
}
