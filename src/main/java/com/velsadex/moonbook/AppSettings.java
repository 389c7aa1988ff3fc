/*
 * Holds the cycle settings next to the inherited account settings in one shared instance, so they
 * can be turned into JSON and moved to and from stored preferences. loadSettings lets the base
 * class load first, then fills the six fields from PrefsStore and CycleSettings. saveSettings runs
 * the base save, then writes each field back through its CycleSettings setter. buildParams
 * serializes the current field values, so it shows whatever was last loaded or assigned.
 */
package com.velsadex.moonbook;

import com.velsadex.slib.account.AccountSettings;
import com.squareup.moshi.Json;

import app.net2.JsonUtils;
import app.settings.PrefsStore;

public class AppSettings extends AccountSettings {
    @Json(name = "curState") int curState;
    @Json(name = "periodDuration") int periodDuration;
    @Json(name = "periodCycle") int periodCycle;
    @Json(name = "needNotifyPeriod") boolean needNotifyPeriod;
    @Json(name = "needNotifyAntiPreg") boolean needNotifyAntiPreg;
    @Json(name = "needNotifyEggDay") boolean needNotifyEggDay;

    /**
     * Created on the first getInstance call and reused after that; the private constructor means
     * no other instance can be made here.
     */
    public static AppSettings instance = null;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private AppSettings() {
    }

    @Override
    public final String buildParams() {
        return JsonUtils.getInstance().toJson2(this, AppSettings.class);
    }

    @Override
    public final void loadSettings() {
        super.loadSettings();
        // A missing key gives state 0; below, a missing key turns period and egg-day reminders on
        // and the anti-pregnancy reminder off.
        curState = PrefsStore.prefs.getInt(CycleSettings.SettingKey.CUR_STATE.toString(), 0);
        periodDuration = CycleSettings.getPeriodDuration();
        periodCycle = CycleSettings.getPeriodCycle();
        needNotifyPeriod = PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.PERIOD_NOTIFY.toString(), true);
        needNotifyAntiPreg = PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.AITI_PREG_NOTIFY.toString(), false);
        needNotifyEggDay = PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.EGGDAY_NOTIFY.toString(), true);
    }

    @Override
    public final void saveSettings() {
        super.saveSettings();
        CycleSettings.setCurState(curState);
        CycleSettings.setPeriodDuration(periodDuration);
        CycleSettings.setPeriodCycle(periodCycle);
        CycleSettings.setPeriodNotify(needNotifyPeriod);
        CycleSettings.setAntiPregNotify(needNotifyAntiPreg);
        CycleSettings.setEggDayNotify(needNotifyEggDay);
    }
}
