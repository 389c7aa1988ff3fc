/*
 * Non-instantiable holder of the constant ZERO, which NoBodyFactory reads before building its
 * instance.
 */
package app.body;

public final class EmptyUtils {
    public static final int ZERO;

    static {
        ZERO = 0;
        new EmptyUtils();
    }

    private EmptyUtils() {
    }
}
