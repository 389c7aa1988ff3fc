package app.torvoto;

import app.remote.RemoteStubBase;

public abstract class TorvoToStub extends RemoteStubBase implements ITorvoToService {
    // Read by callers only to make sure this class has been initialized.
    public static final int INIT_MARKER;

    static {
        // Assigned here and not in the declaration, so the field is not a compile-time constant
        // and reading it forces this class to initialize.
        INIT_MARKER = 0;
    }

    /**
     * Subclasses supply the service methods; the descriptor passed up is null.
     */
    protected TorvoToStub() {
        super(null);
    }
}
