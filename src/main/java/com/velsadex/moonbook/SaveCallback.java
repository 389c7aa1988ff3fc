package com.velsadex.moonbook;

import androidx.core.app.NotificationManagerCompat;

import android.content.SharedPreferences;

import app.core.DataLoader;
import app.overlay.BooleanCallback;
import app.settings.PrefsStore;
import app.util.NotificationPrompt;
import db.sqlite.DbQuery;

/**
 * Two roles. With a CycleStore and a record it is the database step of saveRecordAsync. With the
 * Me page and its activity it is the master notification switch.
 */
public final class SaveCallback implements DataLoader, BooleanCallback {
    public final Object owner;
    public final Object argument;

    public SaveCallback(CycleStore store, MlRecord record) {
        this.owner = store;
        this.argument = record;
    }

    public SaveCallback(MePage page, MainActivity activity) {
        this.owner = page;
        this.argument = activity;
    }

    @Override
    public final Object load(DbQuery db) {
        ((CycleStore) owner).saveRecord(db, (MlRecord) argument);
        return null;
    }

    @Override
    public final void onToggled(boolean toggled) {
        // The switch reports whether it showed side A, so the new state is the opposite.
        boolean on = !toggled;
        MePage page = (MePage) owner;
        MainActivity activity = (MainActivity) argument;
        SharedPreferences.Editor editor = PrefsStore.prefs.edit();
        editor.putBoolean(PrefsStore.PrefKey.NOTIFICATION_ON.toString(), on);
        editor.apply();
        // Switching on while the system blocks notifications asks the user to allow them.
        if (on && !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            NotificationPrompt.showEnablePrompt(activity);
        }
        page.updateNotifySwitches();
        page.scheduleRefresh();
    }
}
