package app.util;

import android.os.Build;

/**
 * Platform level checks.
 */
public final class ScreenSize {
    /** Android 13 (API 33) or newer. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Vibration effects (API 26) are available. */
    public static boolean supportsEffects() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
