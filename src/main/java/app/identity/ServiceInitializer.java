package app.identity;

/**
 * Abstract holder of NONE; loading the class also constructs an InitTask.
 */
public abstract class ServiceInitializer {
    public static final int NONE;

    static {
        NONE = 0;
        new InitTask();
    }
}
