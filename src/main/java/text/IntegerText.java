package text;

/**
 * String joining helper used wherever the code builds short texts, paths and URLs.
 */
public final class IntegerText {
    private IntegerText() {
    }

    /** The number followed by the suffix, e.g. concat(7, "") gives "7". */
    public static String concat(long value, String suffix) {
        return value + suffix;
    }

    public static String concat(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /** A builder holding first then second, for callers that append more. */
    public static StringBuilder concat(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String join(StringBuilder sb, String first, String second) {
        return concat(sb, first, second);
    }

    public static StringBuilder buildUrl(String base, String path) {
        return concat(base, path);
    }

    public static StringBuilder builderOfBoth(String first, String second) {
        return concat(first, second);
    }

    public static StringBuilder builderOf(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        return sb;
    }

    public static StringBuilder startBuilder(String text) {
        return builderOf(text);
    }

    public static StringBuilder from(String text) {
        return builderOf(text);
    }

    public static String appendSuffix(String text, String suffix) {
        return text + suffix;
    }

    public static String appendSeparator(String text, String separator) {
        return text + separator;
    }

    public static String format(int value, String suffix) {
        return value + suffix;
    }

    /** The prefix followed by the number, e.g. prefixed(7, "0") gives "07". */
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    public static String toText(int value, String prefix) {
        return prefix + value;
    }
}
