package app.binder;

public abstract class BinderConstants {
    // Read by callers only to make sure this class has been initialized.
    public static final int INIT_MARKER;

    static {
        // Reading INIT_MARKER from elsewhere runs this block, and so the constructor below, once
        // per process.
        INIT_MARKER = 0;
        // Built only for its side effects; the instance is not kept.
        new BinderSetup();
    }
}
