/*
 * Non-instantiable holder of the constant ZERO, set to 0 in its static initializer.
 */
package app.body;

public final class Utils {
    public static final int ZERO;

    static {
        ZERO = 0;
        new Utils();
    }

    private Utils() {
    }
}
