/*
 * Keeps one process-wide SharedPreferences file named after the package, and reads and writes
 * values under PrefKey names. init must run before any other method, because they all use the
 * static prefs field directly. Several settings have both a plain key and a _LONG twin. The two
 * readers try the long key first and fall back to the int key, so values stored only as int still
 * read back. The setters write only _LONG keys.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsStore {
    /**
     * Null until init runs; every other method dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    public static SharedPreferences prefs = null;
    public static final int[] stateOrder = new int[]{2, 0, 1, 3, -1};

    /**
     * Only the first call opens the file; later calls keep that instance, whatever context they
     * pass. Mode 0 is MODE_PRIVATE.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getApplicationInfo().packageName, 0);
        }
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean isPasswordProtected() {
        return prefs.getBoolean(PrefKey.PASSWORD_PROTECTION.toString(), false);
    }

    /**
     * The large negative default marks a missing long key. In that case the int key is read with a
     * default of 0 and used only if it is positive. Example: long absent and int 30 gives 30. Long
     * absent and int 0 or absent returns the marker value itself. A ClassCastException from a
     * non-int value is caught.
     */
    public static long getStoredLong(PrefKey intKey, PrefKey longKey) {
        long val;
        String intKeyStr = intKey.toString();
        int intVal = 0;
        val = prefs.getLong(longKey.toString(), -281474976710656L);
        if (val == -281474976710656L) {
            try {
                intVal = prefs.getInt(intKeyStr, intVal);
            } catch (Exception e) {
                e.getMessage();
            }
            if (intVal > 0) {
                val = (long) intVal;
            }
        }
        return val;
    }

    /**
     * Any long equal to defValue, whether missing or really stored, falls back to the int key.
     * Example: with defValue 5, a stored long 5 and a stored int 12, the result is 12. If the int
     * read throws, the long value, which equals defValue, is returned.
     */
    public static long getLongOrInt(PrefKey intKey, PrefKey longKey, int defValue) {
        long longVal;
        String intKeyStr = intKey.toString();
        String longKeyStr = longKey.toString();
        int defValueInt = defValue;
        long defValueLong = (long) defValueInt;
        longVal = prefs.getLong(longKeyStr, defValueLong);
        if (longVal == defValueLong) {
            try {
                return prefs.getInt(intKeyStr, defValueInt);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return longVal;
    }

    /**
     * apply() updates memory at once and writes to disk in the background, without reporting
     * failure.
     */
    public static void setOpenAdShowTime(long val) {
        SharedPreferences.Editor editor = prefs.edit();
        PrefKey openAdShowTimeKey = PrefKey.OPEN_AD_SHOW_TIMESTAMP_LONG;
        editor.putLong(openAdShowTimeKey.toString(), val).apply();
    }

    public static void setParamsLastSyncTime(long val) {
        SharedPreferences.Editor editor = prefs.edit();
        PrefKey paramsLastSyncTimeKey = PrefKey.PARAMS_LAST_SYNC_TIMESTAMP_LONG;
        editor.putLong(paramsLastSyncTimeKey.toString(), val).apply();
    }

    public static void setLastQueryStatTime(long val) {
        SharedPreferences.Editor editor = prefs.edit();
        PrefKey lastQueryStatTime_key = PrefKey.LAST_QUERY_STAT_TIME_LONG;
        editor.putLong(lastQueryStatTime_key.toString(), val).apply();
    }

    /**
     * Each constant's name, from the default toString, is the literal preference key. Renaming a
     * constant therefore stops it finding values already saved.
     */
    public enum PrefKey {
        INITIATE_TIME,
        INITIATE_TIME_LONG,
        DEVICE_ID,
        LAST_SHOW_AD_TIME,
        LAST_SHOW_AD_TIME_LONG,
        ALREADY_SCORED,
        SCORE_CHECK_COUNT,
        SCORE_CHECK_COUNT_LONG,
        GUIDE_STEP_ID,

        NOTIFICATION_ON,
        NOTIFY_WAYS,
        TONE,
        SHOW_NOTIFICATION_PERMISSION_QUES,

        PASSWORD_PROTECTION,
        PASSWORD,
        SYNC_OPTION,
        FOREGROUND_NOTIFY_ENABLE,
        FONT_SIZE,

        USER_ACC_ID,
        USER_ACC_TOKEN,
        USER_ACC_SI_TYPE,
        USER_ACC_SI_ID,
        USER_ACC_SI_TOKEN,
        USER_ACC_SI_NAME,
        USER_ACC_SI_GENDER,
        USER_ACC_SI_AVATAR,
        USER_ACC_UNAME,
        USER_ACC_EMAIL,
        USER_ACC_PHONE,
        USER_ACC_GENDER,
        USER_ACC_BIRTHDAY,
        USER_ACC_SIGNATURE,
        USER_ACC_AVATAR,
        USER_ACC_SCODE,
        USER_ACC_ASSETS_JSON,

        SERVER_FLAGS,
        LAST_QUERY_STAT_TIME,
        LAST_QUERY_STAT_TIME_LONG,
        PARAMS_LAST_SYNC_TIMESTAMP,
        PARAMS_LAST_SYNC_TIMESTAMP_LONG,
        PARAMS_LAST_SYNC_VERSION,
        DISCOVERY_LAST_TIMESTAMP,
        DISCOVERY_LAST_TIMESTAMP_LONG,

        NOTIFICATION_WINDOW_ON,
        LAST_ASK_AD_PERMISSION_DEPOCH,
        LAST_ASK_SET_PERMISSION_DEPOCH,
        WELCOME_POLICY_DLG_SHOWN,
        PRIVACY_POLICY_TIMESTAMP,
        PRIVACY_POLICY_TIMESTAMP_LONG,
        SERVER_PRIVACY_TIMESTAMP,
        SERVER_PRIVACY_TIMESTAMP_LONG,
        TOADY_MY_BG_URI,
        TODAY_MY_BG_CLIP,
        IN_TODAY_MODE,
        FAQ_CHECK_TIMESTAMP,
        FAQ_CHECK_TIMESTAMP_LONG,
        AUTH_WORK_CHECK_TIMESTAMP,
        AUTH_WORK_CHECK_TIMESTAMP_LONG,
        BACKUP_RESTORE_CHECK_TIMESTAMP_LONG,
        COPY_PICS,
        LAST_BACKUP_CODE,
        LAST_SHOW_QRCODE_DEPOCH,
        LAST_SHOW_QRCODE_DEPOCH_LONG,
        LAST_SHOW_SPLASH_TIME,
        LAST_SHOW_SPLASH_TIME_LONG,
        LAST_CHECKED_PROMOTION_ID,
        LAST_SHOW_PMT_DLG_DEPOCH,
        AD_DLG_DO_NOT_ASK,
        AD_DLG_SHOWN,
        STORAGE_PERMISSION_ASKED,
        LOCATION_PERMISSION_ASKED,
        STAT_CKIN_TIMESTAMP,
        ACCOUNT_CKIN_TIMESTAMP,
        ACCOUNT_LOGIN_TIMESTAMP,

        PMT_ID,
        PMT_PKG,
        PMT_NAME,
        PMT_LOGO,
        PMT_BRIEF,
        PMT_SCORE,
        PMT_PROMOTION,

        OPEN_AD_SHOW_TIMESTAMP,
        OPEN_AD_SHOW_TIMESTAMP_LONG,
        OPEN_AD_INTERVAL,
        POP_AD_SHOW_TIMESTAMP,
        POP_AD_SHOW_TIMESTAMP_LONG,
        POP_AD_INTERVAL,
        ACT_AD_SHOW_TIMESTAMP,
        ACT_AD_SHOW_TIMESTAMP_LONG,
        ACT_AD_INTERVAL,
        MEM_DLG_SHOW_TIMESTAMP,
        MEM_DLG_SHOW_TIMESTAMP_LONG,

        PAYING_ITEM_ID,
        MEMBER_PRICES_JSON,
        PASSWORD_VIBRATION_ON,

        NOTIFY_LIST_JSON,
        NOTIFY_LIST_VER,

        LAST_USED_DEPOCH,
        LAST_USED_DEPOCH_LONG,
        USED_DAYS,
        LAST_OPEN_AD_FETCH_TIMESTAMP,
        LAST_OPEN_AD_FETCH_TIMESTAMP_LONG,

        WIDGET_ITEM_PAIR_LIST_JSON,
        LAST_WIDGET_ENTER_RANDOM,

        IS_RECOMMENDED_ADS_ON,
        IS_ADS_PERMISSIONS_ASKED,

        LAST_KNOWN_VERSION,
        UPGRADE_FROM_VERSION,

        STORE_VERSION_NO,
        STORE_VERSION_TIME,
        STORE_VERSION_TIME_LONG,

        WEEK_START_DAY,
        LIGHTING_ON
    }
}
