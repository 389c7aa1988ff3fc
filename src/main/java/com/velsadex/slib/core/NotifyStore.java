/*
 * Keeps the notification list in memory and mirrors it to shared preferences as JSON. getInstance
 * gives one lazily created store. load fills items from the saved JSON, but only while items is
 * still null and only when the stored version marker is 1. upsert replaces the entry with the same
 * id or appends a new one, then persists through save, which writes the JSON and sets the version
 * marker to 1.
 */
package com.velsadex.slib.core;

import android.content.SharedPreferences;

import com.velsadex.moonbook.MoonbookHost;

import app.settings.PrefsStore;
import app.net2.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyStore {
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static NotifyStore instance = null;

    private NotifyStore() {
    }

    public static NotifyStore getInstance() {
        if (instance == null) {
            instance = new NotifyStore();
        }
        return instance;
    }

    /**
     * Runs only while items is null, so a list already in memory is never replaced by the saved
     * copy.
     */
    public final void load() {
        if (items == null) {
            int ver = PrefsStore.prefs.getInt(PrefsStore.PrefKey.NOTIFY_LIST_VER.toString(), 0);
            String json = "[]";
            // Any other marker, including a missing one read as 0, keeps the default empty array,
            // so the saved text is not read.
            if (ver == 1) json = PrefsStore.prefs.getString(PrefsStore.PrefKey.NOTIFY_LIST_JSON.toString(), "[]");
            if (json != null && !json.isEmpty()) {
                List<NotifyItem> list = JsonUtils.getInstance()
                        .fromJsonList(json, NotifyItem.LIST_TYPE);
                // A null parse result leaves items null, so a later load tries again.
                if (list != null) items = list;
            }
        }
    }

    /**
     * Writes nothing while items is null. An empty list is stored as an empty string instead of a
     * JSON array; load then skips parsing and leaves items null.
     */
    public final void save() {
        if (items == null) return;
        long lastVal = 0;
        if (items.size() > 0) lastVal = items.get(0).last;
        String json = items != null && !items.isEmpty()
                ? JsonUtils.getInstance().moshi.adapter(NotifyItem.LIST_TYPE).toJson(items)
                : "";
        SharedPreferences.Editor editor = PrefsStore.prefs.edit();
        editor.putString(PrefsStore.PrefKey.NOTIFY_LIST_JSON.toString(), json);
        editor.putInt(PrefsStore.PrefKey.NOTIFY_LIST_VER.toString(), 1);
        editor.apply();
    }

    /**
     * Matches on id, and only the first match is changed. Every field except last is copied from
     * target, so the stored last value survives an update. An unmatched target is appended as the
     * same object, not a copy, and a null list is first created to hold it. Both paths save
     * immediately.
     */
    public final void upsert(NotifyItem target) {
        if (items != null) {
            for (NotifyItem item : items) {
                if (item.id == target.id) {
                    item.id = target.id;
                    item.type = target.type;
                    item.v = target.v;
                    item.d = target.d;
                    item.e = target.e;
                    item.c0 = target.c0;
                    item.c1 = target.c1;
                    item.title = target.title;
                    item.cont = target.cont;
                    item.param = target.param;
                    item.tone = target.tone;
                    save();
                    return;
                }
            }
            items.add(target);
        }
        else {
            items = new ArrayList<>();
            items.add(target);
        }
        save();
    }

    /**
     * Null until load parses saved data or upsert creates the list.
     */
    public List<NotifyItem> items = null;
    public static MoonbookHost host;
    public boolean loaded = false;
}
