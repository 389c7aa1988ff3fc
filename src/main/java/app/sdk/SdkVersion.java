/*
 * Reports the SDK extension version for Android R, or 0 on devices below API 30.
 */
package app.sdk;

import android.os.Build;

import android.os.ext.SdkExtensions;

public final class SdkVersion {
    public static final SdkVersion INSTANCE = new SdkVersion();

    private SdkVersion() {
    }

    public static int getSdkInt() {
        // Only available from API level 30 on
        if (Build.VERSION.SDK_INT >= 30) {
            return SdkVersionHelper.INSTANCE.getVersion();
        }
        return 0;
    }

    /**
     * Keeping the SdkExtensions call in a separate class keeps that reference out of getSdkInt
     * itself, which reaches it only after the version check.
     */
    public static final class SdkVersionHelper {
        public static final SdkVersionHelper INSTANCE = new SdkVersionHelper();

        private SdkVersionHelper() {
        }

        public final int getVersion() {
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
        }
    }
}
