/*
 * Builds intents for this app's system settings pages and starts them from the given context. Each
 * intent carries FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start it. launch opens
 * the details page.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings pages of this app: its details page (permissions) and its notification
 * settings.
 */
public final class SettingsLauncher {
    public static void launch(Activity activity) {
        openDetailSettings(activity);
    }

    public static void openDetailSettings(Context context) {
        // A package: Uri carrying this app's package name selects its own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNotificationSettings(Context context) {
        // This page gets the package as an extra instead of a data Uri.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
