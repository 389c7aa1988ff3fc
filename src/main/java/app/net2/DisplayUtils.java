/*
 * Static screen helpers: dp-to-pixel conversion from a shared density, a right-to-left check based
 * on the default locale, and window setup that lets content reach display cutouts and hides the
 * system bars until the user swipes. The density and screen-size fields are plain static state.
 * Both conversions return -1 until density is set to a non-negative value.
 */
package app.net2;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.Locale;

public class DisplayUtils {

    /**
     * Stays -1 until assigned. Both dp conversions treat any negative value as unset.
     */
    public static float density = -1;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int dpToPx(float dp) {
        if (density < 0) return -1;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int)(dp * density + 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        if (density < 0) return -1;
        return dp * density;
    }

    public static boolean isRtl() {
        // 获取当前语言环境的排列方向
        final Locale locale = Locale.getDefault();
        final int directionality = TextUtils.getLayoutDirectionFromLocale(locale);
        return directionality == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setupWindowInsets(AppCompatActivity activity) {
        Window window = activity.getWindow();
        if (window == null) return;

        // API 28 及以上时调整窗口属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window lay out into the cutout area along the short screen
            // edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        View rootView = window.getDecorView();

        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, rootView);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        // Bars hidden above reappear briefly on a swipe and then hide again by themselves.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void setLightStatusBar(AppCompatActivity activity, boolean isLightIcons) {
        if (activity.getWindow() == null) return;

        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();

        WindowInsetsControllerCompat wic = new WindowInsetsControllerCompat(window, decorView);
        // A true argument selects the light status bar appearance, which draws dark icons.
        wic.setAppearanceLightStatusBars(isLightIcons);
    }
}
