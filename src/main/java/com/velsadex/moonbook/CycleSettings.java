/*
 * Reads and writes the cycle settings in PrefsStore.prefs, using the SettingKey names as keys. The
 * two numeric settings are checked against their ranges in both directions. Getters fall back to
 * the defaults when a stored value is missing or out of range, so they always return an in-range
 * value. Setters skip out-of-range values without any error.
 */
package com.velsadex.moonbook;

import android.content.SharedPreferences;

import app.settings.PrefsStore;

/**
 * Cycle settings kept in the app preferences: period duration (2..14 days), cycle length (15..99
 * days), the mode (0 normal, 1 pregnancy) and the three reminder switches.
 */
public class CycleSettings {
    /**
     * Each constant's toString(), which is its name because it is not overridden, is the
     * preference key, so renaming a constant loses the value stored under the old name.
     */
    public enum SettingKey {
        CUR_STATE,
        PERIOD_DURATION,
        PERIOD_CYCLE,
        PERIOD_NOTIFY,
        AITI_PREG_NOTIFY,
        EGGDAY_NOTIFY
    }

    public static final int DEFAULT_PERIOD_DURATION = 5;
    public static final int DEFAULT_PERIOD_CYCLE = 28;

    public static int getPeriodDuration() {
        int value = PrefsStore.prefs.getInt(SettingKey.PERIOD_DURATION.toString(), DEFAULT_PERIOD_DURATION);
        // Example: a stored 20 is outside 2..14, so this returns 5 and leaves the stored 20 in
        // place.
        return value >= 2 && value <= 14 ? value : DEFAULT_PERIOD_DURATION;
    }

    public static void setPeriodDuration(int value) {
        // Values such as 1 or 15 are dropped without any error, and the previous value stays.
        if (value >= 2 && value <= 14) {
            putInt(SettingKey.PERIOD_DURATION, value);
        }
    }

    public static int getPeriodCycle() {
        int value = PrefsStore.prefs.getInt(SettingKey.PERIOD_CYCLE.toString(), DEFAULT_PERIOD_CYCLE);
        return value >= 15 && value <= 99 ? value : DEFAULT_PERIOD_CYCLE;
    }

    public static void setPeriodCycle(int value) {
        if (value >= 15 && value <= 99) {
            putInt(SettingKey.PERIOD_CYCLE, value);
        }
    }

    public static void setCurState(int state) {
        putInt(SettingKey.CUR_STATE, state);
    }

    public static void setPeriodNotify(boolean on) {
        putBoolean(SettingKey.PERIOD_NOTIFY, on);
    }

    public static void setAntiPregNotify(boolean on) {
        putBoolean(SettingKey.AITI_PREG_NOTIFY, on);
    }

    public static void setEggDayNotify(boolean on) {
        putBoolean(SettingKey.EGGDAY_NOTIFY, on);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * getter called right afterwards already sees the new value.
     */
    private static void putInt(SettingKey key, int value) {
        SharedPreferences.Editor editor = PrefsStore.prefs.edit();
        editor.putInt(key.toString(), value);
        editor.apply();
    }

    private static void putBoolean(SettingKey key, boolean value) {
        SharedPreferences.Editor editor = PrefsStore.prefs.edit();
        editor.putBoolean(key.toString(), value);
        editor.apply();
    }
}
