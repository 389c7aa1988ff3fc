package multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;

/**
 * The VM check and the install step of SApplication's inlined MultiDex install.
 */
public final class MultiDexInstaller {
    /** A VM of version 2.1 or newer (ART) loads the secondary dex files itself. */
    public static final boolean vmMultidexCapable = isVmMultidexCapable(System.getProperty("java.vm.version"));

    static boolean isVmMultidexCapable(String version) {
        if (version == null) {
            return false;
        }
        String[] parts = version.split("[^0-9]+");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Patches the class loader with the extra dex files of sourceApk (the library does the work). */
    public static void doInstallation(Context context, File sourceApk, File dataDir) {
        MultiDex.install(context);
    }
}
