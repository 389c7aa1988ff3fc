package app.util;

// Global Flags
public class Flags {
    /**
     * Process-wide mutable switch, false until code sets it.
     */
    public static boolean enabled = false;
}
