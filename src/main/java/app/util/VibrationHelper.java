/*
 * Vibrates the device once for the given milliseconds, using a one-shot effect at default
 * amplitude when ScreenSize.supportsEffects() is true and the plain duration call otherwise.
 */
package app.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {
    public static void vibrate(Context context, long durationMs) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (ScreenSize.supportsEffects()) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //noinspection deprecation
            vibrator.vibrate(durationMs);
        }
    }
}
