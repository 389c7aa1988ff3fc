/*
 * Non-instantiable holder of the constant NONE, set to 0 when the class loads.
 */
package app.identity;

public final class Constants {
    public static final int NONE;

    private Constants() {
    }

    static {
        NONE = 0;
        Constants.class.getClassLoader();
    }
}
