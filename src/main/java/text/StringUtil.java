package text;

/**
 * Joins a name and a number with a space, e.g. join(35, "Android") gives "Android 35".
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String join(int value, String name) {
        return name + " " + value;
    }
}
