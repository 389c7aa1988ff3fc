/*
 * Works out app-level values from the manifest meta-data and the platform: the API server URL, a
 * language tag, a phone-brand code, and version data. getServerUrl and buildApiUrl choose a host
 * the same way. A slightfun.SERVER_URL override wins; otherwise CHANNEL picks the subdomain and
 * the group id picks the server. getMetaDataString and getGroupId catch lookup failures and return
 * "" or 0, which the URL builders treat as the default server.
 */
package app.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import text.IntegerText;
import app.util.ScreenSize;

import com.velsadex.slib.activity.SActivityBase;

import java.util.Locale;

public class AppInfoUtils {
    public static String getServerUrl(Context context) {
        // The slightfun.SERVER_URL meta-data, when set, points the app at another server root.
        String serverUrl = AppInfoUtils.getMetaDataString(context, "slightfun.SERVER_URL");
        if (!serverUrl.isEmpty()) {
            return serverUrl + "api/";
        }
        String subDomain = AppInfoUtils.getMetaDataString(context, "CHANNEL").equals("Play") ? "usc" : "www";
        String serverRoot = String.format(Locale.US, "https://%s.servera.example/", subDomain);
        int groupId = AppInfoUtils.getGroupId(context);
        if (groupId != 2) {
            if (groupId != 3) {
                return String.format(Locale.US, "%sapi/", serverRoot);
            }
            return String.format(Locale.US, "https://%s.serverb.example/api/", subDomain);
        }
        return String.format(Locale.US, "https://%s.serverc.example/api/", subDomain);
    }

    public static String buildApiUrl(Context context, String url) {
        if (url != null && url.indexOf("http") == 0) {
            return "";
        }
        String str = AppInfoUtils.getMetaDataString(context, "slightfun.SERVER_URL");
        if (!str.isEmpty()) {
            return str;
        }
        String sub_domain = AppInfoUtils.getMetaDataString(context, "CHANNEL").equals("Play") ? "usc" : "www";
        String serverRoot = String.format("https://%s.servera.example/", sub_domain);
        int group_id = AppInfoUtils.getGroupId(context);
        if (group_id != 2) {
            if (group_id != 3) {
                str = serverRoot;
            } else {
                str = String.format("https://%s.serverb.example/", sub_domain);
            }
        } else {
            str = String.format("https://%s.serverc.example/", sub_domain);
        }
        return str;
    }

    public static String getGroupLocale(Context context) {
        int group_id = AppInfoUtils.getGroupId(context);
        // A group id of zero or below, such as a failed-lookup 0, is replaced by 1 before being
        // passed to IntegerText.concat.
        return IntegerText.concat(group_id <= 0 ? 1 : group_id, "");
    }

    public static String getBrandChannel() {
        // Brand matching ignores case, so "Xiaomi" gives "xm". A null, empty or unlisted brand
        // gives "unknown".
        String brand = Build.BRAND;
        if (brand == null || brand.isEmpty()) {
            return "unknown";
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "hw";
        }
        if (brand.equalsIgnoreCase("XIAOMI")) {
            return "xm";
        }
        if (brand.equalsIgnoreCase("VIVO")) {
            return "vv";
        }
        if (brand.equalsIgnoreCase("OPPO")) {
            return "op";
        }
        if (brand.equalsIgnoreCase("ONEPLUS")) {
            return "1+";
        }
        return "unknown";
    }

    /**
     * Maps Locale.getDefault().toString(), in forms such as "zh_TW" or "zh_CN_#Hans", to a
     * lowercase server tag. The two-letter languages in the first switch return at once. Chinese,
     * "fil" and "id" need the longer checks below, and anything else is logged and falls back to
     * "en-us". Example: "zh_TW" misses the first switch on "zh", then matches "zh_TW" and gives
     * "zh-tw".
     */
    public static String getLanguageTag() {
        String tag = Locale.getDefault().toString();
        if (tag.length() < 2) {
            return "en-us";
        }
        String baseLanguage = tag.substring(0, 2);
        switch (baseLanguage) {
            case "ar":
                return "ar";
            case "de":
                return "de-de";
            case "en":
                return "en-us";
            case "es":
                return "es-es";
            case "fr":
                return "fr-fr";
            case "in":
                return "in-id";
            case "it":
                return "it-it";
            case "ja":
                return "ja-jp";
            case "ko":
                return "ko-kr";
            case "ms":
                return "ms-my";
            case "nl":
                return "nl-nl";
            case "pt":
                return "pt-pt";
            case "ru":
                return "ru-ru";
            case "th":
                return "th-th";
            case "tl":
                return "tl-ph";
        }
        if (tag.startsWith("fil")) {
            return "tl-ph";
        }
        // Tags shorter than five characters are switched on whole, because substring(0, 5) would
        // throw on them.
        switch (tag.length() < 5 ? tag : tag.substring(0, 5)) {
            case "fil_P":
                return "tl-ph";
            case "id_ID":
                return "in-id";
            case "zh_CN":
                return "zh-cn";
            case "zh_HK":
            case "zh_TW":
                return "zh-tw";
            default:
                switch (tag) {
                    case "zh_HK_#Hant":
                    case "zh_TW_#Hant":
                        return "zh-tw";
                    case "zh_CN_#Hans":
                        return "zh-cn";
                    default:
                }
                Log.i("SAppInfo", "[SYS] UNKNOWN LANGUAGE! ".concat(tag));
                return "en-us";
        }
    }

    /**
     * Returns 0 when the package lookup fails. From API 28 the long version code is cast to int,
     * which keeps only its low 32 bits.
     */
    public static int getVersionCode(SActivityBase activity) {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        if (pi == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return (int) pi.getLongVersionCode();
        }
        return pi.versionCode;
    }

    /**
     * Returns "" rather than null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        if (pi != null) {
            return pi.versionName;
        }
        return "";
    }

    /**
     * Returns "" in these cases: a null context, an empty key, a key missing from the meta-data, a
     * non-string value, or any exception during the lookup. That last case includes a null
     * metaData bundle when the manifest declares none.
     */
    public static String getMetaDataString(Context context, String key) {
        if (context != null && !key.isEmpty()) {
            try {
                ApplicationInfo ai = ScreenSize.isAtLeastT() ? context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA)) : context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String val = ai.metaData.getString(key);
                if (val != null) {
                    return val;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return "";
    }

    /**
     * Reads the integer slightfun.GROUP_ID meta-data. A null context, a missing key or a failed
     * lookup gives 0.
     */
    public static int getGroupId(Context context) {
        int groupId = 0;
        if (context == null) {
            return 0;
        }
        try {
            ApplicationInfo appInfo;
            if (ScreenSize.isAtLeastT()) {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
            groupId = appInfo.metaData.getInt("slightfun.GROUP_ID");
        } catch (Exception e) {
            e.getMessage();
        }
        return groupId;
    }
}
