/*
 * Non-instantiable holder of the constant ZERO and of Impl, the DefaultFactory implementation that
 * DefaultFactory.INSTANCE creates.
 */
package app.body;

public final class DefaultsHolder {
    public static final int ZERO;

    static {
        ZERO = 0;
        new DefaultsHolder();
    }

    private DefaultsHolder() {
    }

    public static final class Impl implements DefaultFactory {
    }
}
