package androidx.work;

import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import app.core.DataLoader;
import app.core.ErrorCallback;
import app.core.StringCallback;
import app.net2.JsonUtils;
import app.settings.PrefsStore;
import com.velsadex.slib.core.ProgressProvider;
import db.sqlite.DbQuery;

import app.calendar.TextStyler;
import app.dialog.DonateCallback;
import app.overlay.ValueChangeCallback;
import app.overlay.BooleanCallback;

import com.velsadex.moonbook.CycleSettings;

/**
 * The app's merged small callbacks (not WorkManager code): one class, the role chosen by kind.
 * 4 and 5 store the guide pickers' period duration and cycle length, 6 is the Settings donate
 * result, 22 styles the weekday header of app.calendar.CalendarView. 13 holds the screen of a
 * stat/ckn check-in, 16 and 17 are that call's success and failure, 18 is the progress of the
 * picker's saving and deleting tasks, 29 loads the stored account row, 14 stores the privacy
 * screen's recommended-ads switch. 7, 9 and 10 are the groups/spm upload's reply, done and
 * failure, 12 the no-op done of a stored account's save, 30 deletes a cancelled account's row.
 */
public final class d_2 implements ValueChangeCallback, DonateCallback, TextStyler, StringCallback, ErrorCallback, ProgressProvider, DataLoader, BooleanCallback,
        com.velsadex.slib.account.VoidCallback {
    public final int kind;
    public final Object owner;

    public d_2(int kind) {
        this(null, kind);
    }

    public d_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onValuesChanged(int oldVal, int newVal) {
        switch (kind) {
            case 4:
                CycleSettings.setPeriodDuration(newVal);
                break;
            case 5:
                CycleSettings.setPeriodCycle(newVal);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(boolean success) {
        switch (kind) {
            case 6:
                // The settings screen shows nothing after a donation.
                break;
            default:
                break;
        }
    }

    @Override
    public void styleText(TextPaint textPaint) {
        switch (kind) {
            case 22:
                // The weekday header keeps the paint SCalendarWeekCell set up.
                owner.getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String data) {
        switch (kind) {
            case 16: {
                // The check-in reply carries the server flags and the privacy policy time, which
                // AdPolicy and the splash screen read.
                Object reply = JsonUtils.getInstance().fromJson(Map.class, data);
                if (reply instanceof Map) {
                    Object flags = ((Map<?, ?>) reply).get("flags");
                    Object privacyTime = ((Map<?, ?>) reply).get("privacy");
                    if (flags instanceof String) {
                        PrefsStore.prefs.edit().putString(PrefsStore.PrefKey.SERVER_FLAGS.toString(), (String) flags).apply();
                    }
                    if (privacyTime instanceof Number) {
                        PrefsStore.prefs.edit().putLong(PrefsStore.PrefKey.SERVER_PRIVACY_TIMESTAMP_LONG.toString(), ((Number) privacyTime).longValue()).apply();
                    }
                }
                break;
            }
            case 7: {
                // The groups/spm reply is the account with the uploaded settings: it is saved and
                // the current account updated, then the owner is told.
                com.velsadex.slib.account.UserAccount account = (com.velsadex.slib.account.UserAccount)
                        JsonUtils.getInstance().fromJson(com.velsadex.slib.account.UserAccount.class, data);
                if (account != null) {
                    account.save(new app.dispatch.DispatchCallback(account, 6, owner));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailure(int ret, String msg) {
        switch (kind) {
            case 17:
                Log.i("SActivityBase", "[SYS] QueryStat failed: " + ret + " " + msg);
                break;
            case 10:
                Log.i("SAccSettings", "[SYS] Settings upload failed: " + ret + " " + msg);
                break;
            default:
                break;
        }
    }

    @Override
    public int getProgress() {
        switch (kind) {
            case 18:
                // Always at 100, so the task overlay with its message is shown.
                return 100;
            default:
                return 0;
        }
    }

    @Override
    public Object load(DbQuery db) {
        switch (kind) {
            case 29: {
                // The latest signed-in account row, or null when there is none.
                if (db == null) return null;
                DbQuery.QueryBuilder query = new DbQuery.QueryBuilder(db, "slib_accounts");
                query.setOrderBy("login_at", "desc");
                query.limit = 1;
                ArrayList<?> rows = query.select(null);
                return rows != null && !rows.isEmpty() ? rows.get(0) : null;
            }
            case 30: {
                // A cancelled account's stored row (owner is its id) is deleted.
                if (db == null) return null;
                DbQuery.QueryBuilder query = new DbQuery.QueryBuilder(db, "slib_accounts");
                query.where("id", "=", String.valueOf(owner));
                query.delete();
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void onToggled(boolean toggled) {
        switch (kind) {
            case 14:
                // The recommended-ads switch of SPrivacySetActivity: side A (toggled) is off.
                PrefsStore.prefs.edit().putBoolean(PrefsStore.PrefKey.IS_RECOMMENDED_ADS_ON.toString(), !toggled).apply();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDone2() {
        switch (kind) {
            case 9:
            case 12:
                // The stored account and settings need nothing more once saved.
                break;
            default:
                break;
        }
    }
}
