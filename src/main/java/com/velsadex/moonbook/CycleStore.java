/*
 * Keeps a per-day map of cycle records backed by a SQLite "records" table, derives day types and
 * reminder schedules from it, and posts due reminders as Android notifications. loadRecords fills
 * recordsByDay from the table, after first back-filling the BIGINT timestamp columns, and
 * saveRecord, clearRange, setPeriodStart and startNewPeriod change the map and the table together.
 * getDayType classifies a day from the nearest earlier period record, the next spotting record
 * within 14 days and the configured cycle and period lengths. getCachedDay stores those results a
 * calendar month at a time in dayCache, which loadRecords and clearCacheFrom invalidate.
 * scheduleReminders writes three repeating NotifyItem entries into NotifyStore, and
 * showDueNotifications later walks that store, posts the items that are due and saves it when an
 * item was shown or removed.
 */
package com.velsadex.moonbook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import app.calendar.DateTimeUtils;
import app.calendar.TimeInfo;
import app.core.VoidCallback;
import app.core.ApiBase;
import app.core.ResultHolder;
import app.settings.PrefsStore;
import app.util.AppState;
import app.util.NotificationPrompt;
import com.velsadex.slib.core.NotifyItem;
import com.velsadex.slib.core.NotifyStore;
import androidx.core.app.NotificationCompat;
import db.sqlite.DbQuery;
import text.IntegerText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The request field set in the constructor, run used by saveRecordAsync, and the getString, getInt
 * and getLong row readers are inherited from ApiBase.
 */
public class CycleStore extends ApiBase {
    /**
     * Created lazily by getInstance; only the first caller's Context reaches the constructor, and
     * later calls return the same object whatever context they pass.
     */
    public static CycleStore instance;
    /**
     * Set to false at the start of the rebuild in loadRecords and back to true once recordsByDay
     * is refilled and dayCache cleared.
     */
    public boolean loaded = false;

    /**
     * 日记录按 depoch (天数纪元) 作为 key 存储
     */
    public final SparseArray<MlRecord> recordsByDay = new SparseArray<>();
    /**
     * Month-sized sets of MlRecord objects built by getCachedDay, keyed by day number, each
     * carrying its getDayType status; loadRecords clears it entirely, clearCacheFrom drops its
     * tail, and saveRecord leaves it untouched.
     */
    public final SparseArray<MlRecord> dayCache = new SparseArray<>();
    public final SparseArray cachedDays = new SparseArray<>();
    public final SparseArray pendingDays = new SparseArray<>();
    public final IndicatorView.RingData indicatorState = new IndicatorView.RingData();
    public float averageCycleLength = -1f;
    public float averageBleedingLength = -1f;

    public final ArrayList periodStarts = new ArrayList<>();
    public final ArrayList cycleLengths = new ArrayList<>();
    public final ArrayList bleedingLengths = new ArrayList<>();

    public static CycleStore getInstance(Context context) {
        if (instance == null)
            instance = new CycleStore(context);
        return instance;
    }

    /**
     * Runs one pass over NotifyStore: items whose c0..c1 range holds the current local minute of
     * the day are sorted into one of four states, due ones are posted and stamped with now,
     * expired ones are removed, and the store is saved only if something changed.
     */
    public static void showDueNotifications(Context context) {
        // NotifyStore.loaded works as a busy flag: while a pass is running, or with a null
        // context, the call returns at once; the flag is set here and cleared at the end of the
        // pass.
        if (context == null || NotifyStore.getInstance().loaded)
            return;
        NotifyStore.getInstance().loaded = true;
        // Prefs must be initialised before NotifyStore.load and before PrefsStore.prefs is read
        // for the switches below.
        PrefsStore.init(context);
        NotifyStore.getInstance().load();

        long now = DateTimeUtils.nowSeconds();
        int today = DateTimeUtils.epochSecondsToDayNumber(now);
        long clock = now <= -281474976710656L ? DateTimeUtils.nowSeconds() : now;

        // Minute of the local day. Example: clock % 86400 = 3600 with a zone offset of 480 minutes
        // gives (3600 + 28800) / 60 = 540.
        int nowMinute = (int) (((clock + DateTimeUtils.zoneOffsetMinutes() * 60L) % 86400) / 60);

        List<NotifyItem> items = NotifyStore.getInstance().items;
        if (items != null) {
            items.size();
            boolean changed = false;
            Iterator<NotifyItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                NotifyItem item = iterator.next();
                // Items are only examined inside their minute range; outside it they are neither
                // posted nor removed, so an expired item is dropped only when its range comes
                // round again.
                if (!(nowMinute >= item.c0 && nowMinute <= item.c1)) {
                    continue;
                }
                // 0: not due, 1: due now, 2: expired, 3: already shown today
                int state;
                // Before day d nothing fires; after day e, when e passes the isInvalidDay check,
                // the item is expired and removed below.
                if (today < item.d)
                    state = 0;
                else if (!DateTimeUtils.isInvalidDay(item.e) && today > item.e) {
                    state = 2;
                } else {
                    // lastDay is compared with today so that an item is posted at most once per
                    // day; an equal day gives state 3.
                    int lastDay = !DateTimeUtils.isSentinel(item.last)
                            ? DateTimeUtils.epochSecondsToDayNumber(item.last) : -16777216;
                    // A type 0 item whose last showing lies after today is expired; other types
                    // with a later lastDay fall through to state 3.
                    if (today < lastDay && item.type == 0)
                        state = 2;
                    else if (today > lastDay) {
                        // An interval of zero or less becomes 1 and stays in the item, so it is
                        // written out if the store is saved; it also keeps the modulo below from
                        // dividing by zero.
                        if (item.v <= 0)
                            item.v = 1;
                        switch (item.type) {
                            case 1: {
                                // Fires every v days counted from d. Example: d 100, v 28 fires on
                                // 100, 128 and 156; day 150 gives 50 % 28 = 22, so not due.
                                state = ((today - item.d) % item.v == 0) ? 1 : 0;
                                break;
                            }
                            case 2: {
                                // The low seven bits of v are a weekday mask; 0x7f fires every
                                // day, otherwise bit dow must be set, e.g. v = 5 fires when
                                // dayOfWeek returns 0 or 2.
                                if ((item.v & 0x7f) == 0x7f) {
                                    state = 1;
                                } else {
                                    int dow = DateTimeUtils.dayOfWeek(today);
                                    state = (dow >= 0 && dow < 7 && ((1 << dow) & (item.v & 0x7f)) != 0) ? 1 : 0;
                                }
                                break;
                            }
                            case 3: {
                                // Day d is the anchor; an anchor or today at or below -16777216 is
                                // replaced by the day number that epochSecondsToDayNumber gives
                                // for -281474976710656L before both become TimeInfo values.
                                int duration = item.d;
                                if (duration <= -16777216)
                                    duration = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
                                int currentDay = today <= -16777216
                                        ? DateTimeUtils.epochSecondsToDayNumber(-281474976710656L)
                                        : today;
                                int zoneOffset = DateTimeUtils.zoneOffsetMinutes();
                                long offsetSeconds = zoneOffset * 60L;
                                // Each day number becomes milliseconds at day * 86400 seconds less
                                // the zone offset in seconds, the same offset handed to TimeInfo.
                                TimeInfo t0 = TimeInfo.fromEpochMillis(zoneOffset, (duration * 86400L - offsetSeconds) * 1000L);
                                TimeInfo t1 = TimeInfo.fromEpochMillis(zoneOffset, (currentDay * 86400L - offsetSeconds) * 1000L);
                                int diff;
                                if (!DateTimeUtils.isSentinel(t0.epochSeconds) && !DateTimeUtils.isSentinel(t1.epochSeconds)) {
                                    // The distance in months is counted across years. The day of month
                                    // must match, or both days must be the last day of their
                                    // month, so the 31st still fires on a 30-day month's end.
                                    diff = (t0.year - t1.year) * 12 + t0.month - t1.month;
                                    if (diff < 0)
                                        diff = -diff;
                                    // Example: anchor on the 31st of a month and today on the 30th
                                    // three months later: days differ but both are month ends, so
                                    // diff stays 3 and with v 3 the item fires; anchor on the 15th
                                    // and today on the 14th gives -1.
                                    if (t0.day != t1.day && (!t0.isMonthEnd() || !t1.isMonthEnd()))
                                        diff = -1;
                                } else {
                                    diff = -1;
                                }
                                // A v of 1 or less fires every matching month; otherwise diff must
                                // be a multiple of v, so v 2 fires 0, 2, 4 months from the anchor.
                                if (diff < 0)
                                    state = 0;
                                else
                                    state = (item.v > 1 && diff % item.v != 0) ? 0 : 1;
                                break;
                            }
                            case 4: {
                                int duration = item.d;
                                if (duration <= -16777216)
                                    duration = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
                                int currentDay = today <= -16777216
                                        ? DateTimeUtils.epochSecondsToDayNumber(-281474976710656L)
                                        : today;
                                int zoneOffset = DateTimeUtils.zoneOffsetMinutes();
                                long offsetSeconds = zoneOffset * 60L;
                                TimeInfo t0 = TimeInfo.fromEpochMillis(zoneOffset, (duration * 86400L - offsetSeconds) * 1000L);
                                TimeInfo t1 = TimeInfo.fromEpochMillis(zoneOffset, (currentDay * 86400L - offsetSeconds) * 1000L);
                                int diff;
                                // Yearly match on the same month and day, so an anchor on the 29th
                                // of February only matches in years that have that date; diff is
                                // the year distance tested against v as in the monthly case.
                                if (!DateTimeUtils.isSentinel(t0.epochSeconds) && !DateTimeUtils.isSentinel(t1.epochSeconds)
                                        && t0.month == t1.month && t0.day == t1.day) {
                                    diff = t0.year - t1.year;
                                    if (diff < 0)
                                        diff = -diff;
                                } else {
                                    diff = -1;
                                }
                                if (diff < 0)
                                    state = 0;
                                else
                                    state = (item.v > 1 && diff % item.v != 0) ? 0 : 1;
                                break;
                            }
                            default:
                                // Any other type fires once, on day d exactly; any later day that
                                // reaches here marks it expired so it is removed.
                                state = (today == item.d) ? 1 : 2;
                        }
                    } else {
                        // lastDay equals today: already shown today, so the item is left as is.
                        state = 3;
                    }
                }
                if (state == 1) {
                    // The global NOTIFICATION_ON switch, default true, and the per-code switch
                    // from isReminderOn must both be on; when off, the item is still stamped with
                    // now below and so counts as shown for today.
                    boolean on = PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.NOTIFICATION_ON.toString(), true)
                            && isReminderOn(item.cont);
                    if (on) {
                        int icon = NotifyStore.host != null ? R.mipmap.ic_launcher_round : R.drawable.ic_star;
                        // NOTIFY_WAYS picks the alerts: 0 neither, 1 vibration only, 2 sound only,
                        // and 3 (the default) or any other value both.
                        int ways = PrefsStore.prefs.getInt(PrefsStore.PrefKey.NOTIFY_WAYS.toString(), 3);
                        boolean sound;
                        boolean vibrate;
                        switch (ways) {
                            case 0:
                                sound = false;
                                vibrate = false;
                                break;
                            case 1: {
                                sound = false;
                                vibrate = true;
                                break;
                            }
                            case 2: {
                                sound = true;
                                vibrate = false;
                                break;
                            }
                            default: {
                                sound = true;
                                vibrate = true;
                                break;
                            }
                        }
                        // A valid custom tone replaces the default notification sound
                        int tone;
                        // Example: sound on and tone 2 turns the default sound off; a tone of 4 or
                        // more, a negative tone, or sound already off keeps sound as chosen and
                        // sets tone to -1.
                        if (sound && (tone = item.tone) >= 0 && tone < 4) {
                            sound = false;
                        } else {
                            tone = -1;
                        }
                        if (tone >= 0) {
                            AppState.getInstance();
                            AppState appState = AppState.getInstance();
                            if (tone < 0 || tone >= 5)
                                tone = 0;
                            int toneState = PrefsStore.stateOrder[tone];
                        }
                        NotificationPrompt notificationPrompt = new NotificationPrompt(context, R.drawable.ic_star, icon, sound, vibrate);
                        String title = item.title != null ? item.title : "";
                        // An empty title is replaced by the app name only when NotifyStore.host is
                        // set.
                        if (NotifyStore.host != null && title.isEmpty())
                            title = context.getString(R.string.app_name);
                        String content = item.cont != null ? item.cont : "";
                        // Contents of at most one character are codes set by scheduleReminders:
                        // "f", "o", and anything else (such as "p") for the period text. They are
                        // only expanded when NotifyStore.host is set.
                        if (NotifyStore.host != null && content.length() <= 1) {
                            if (content.equals("f"))
                                content = context.getString(R.string.fertility_window_content);
                            else if (content.equals("o"))
                                content = context.getString(R.string.ovulation_content);
                            else
                                content = context.getString(R.string.period_notify_content);
                        }
                        // Each XX is replaced by item.param after any code expansion above, so the
                        // replacement also applies to the expanded text.
                        if (item.param != null)
                            content = content.replace("XX", item.param);

                        Context promptContext = notificationPrompt.context;
                        if (promptContext != null) {
                            // The string is the value of Context.NOTIFICATION_SERVICE; when no
                            // manager comes back an error is logged and nothing is posted.
                            NotificationManager manager = (NotificationManager) promptContext.getSystemService("notification");
                            if (manager == null) {
                                Log.e("SNotification",
                                        "\u7cfb\u7edf\u4e0d\u652f\u6301\u521b\u5efaNotificationManager!");
                            } else {
                                NotificationManager channelManager = (NotificationManager) promptContext.getSystemService("notification");
                                Notification notification;
                                if (channelManager == null) {
                                    Log.e("SNotification",
                                            "\u7cfb\u7edf\u4e0d\u652f\u6301\u521b\u5efaNotificationManager!");
                                    notification = null;
                                } else {
                                    // From API 26 a notification needs a channel; "channel_normal"
                                    // is created only when absent, so its sound and vibration are
                                    // fixed by the first call and a later change of NOTIFY_WAYS
                                    // does not alter an existing channel.
                                    boolean useChannel = Build.VERSION.SDK_INT >= 26;
                                    // The prompt's repeating and persistent flags drive sound and
                                    // vibration, both for the new channel and for the builder
                                    // defaults before API 26.
                                    boolean withSound = notificationPrompt.repeating;
                                    boolean withVibration = notificationPrompt.persistent;
                                    NotificationCompat.Builder builder;
                                    if (useChannel) {
                                        String channelName = promptContext.getString(R.string.slib_notification);
                                        NotificationChannel channel = channelManager.getNotificationChannel("channel_normal");
                                        if (channel == null) {
                                            // Importance 2 is IMPORTANCE_LOW, used when neither
                                            // sound nor vibration is wanted, and 4 is
                                            // IMPORTANCE_HIGH otherwise.
                                            channel = new NotificationChannel("channel_normal", channelName,
                                                    !withVibration && !withSound ? 2 : 4);
                                            // The channel's sound is cleared first so that a
                                            // channel created without withSound stays silent; only
                                            // withSound sets the default notification tone.
                                            channel.setSound(null, null);
                                            if (withSound) {
                                                Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                                                AudioAttributes attributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
                                                channel.setSound(uri, attributes);
                                            }
                                            channel.setDescription(channelName);
                                            channel.enableLights(withVibration || withSound);
                                            channel.enableVibration(withVibration);
                                            if (withVibration) {
                                                // The pattern alternates off and on durations in
                                                // milliseconds, starting with an off delay: 100 off,
                                                // 200 on, 100 off, 200 on, 100 off.
                                                channel.setVibrationPattern(new long[]{100L, 200L, 100L, 200L, 100L});
                                            }
                                            channelManager.createNotificationChannel(channel);
                                        }
                                        builder = new NotificationCompat.Builder(promptContext, "channel_normal");
                                    } else {
                                        builder = new NotificationCompat.Builder(promptContext, "channel_normal");
                                        int defaults;
                                        // Before API 26 the builder defaults carry the choice: -1
                                        // is DEFAULT_ALL, 1 DEFAULT_SOUND, 2 DEFAULT_VIBRATE and 0
                                        // none.
                                        if (withSound && withVibration) {
                                            defaults = -1;
                                        } else if (withSound) {
                                            defaults = 1;
                                        } else if (withVibration) {
                                            defaults = 2;
                                        } else {
                                            defaults = 0;
                                        }
                                        builder.setDefaults(defaults);
                                    }
                                    builder.setSmallIcon(notificationPrompt.messageRes);
                                    builder.setLargeIcon(BitmapFactory.decodeResource(promptContext.getResources(),
                                            notificationPrompt.titleRes));
                                    // Priority 2 is PRIORITY_MAX and visibility 1 is
                                    // VISIBILITY_PUBLIC; auto-cancel removes the notification once
                                    // it is tapped.
                                    builder.setPriority(2);
                                    builder.setVisibility(1);
                                    builder.setContentTitle(title);
                                    builder.setContentText(content);
                                    builder.setTicker(content);
                                    builder.setAutoCancel(true);
                                    builder.setOngoing(false);
                                    builder.setWhen(System.currentTimeMillis());
                                    Intent intent = new Intent();
                                    intent.setClass(promptContext, MainActivity.class);
                                    // 4194304 is Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT and
                                    // 67108864 is PendingIntent.FLAG_IMMUTABLE; the extra marks
                                    // the launch of MainActivity as a notification click.
                                    intent.setFlags(4194304);
                                    intent.putExtra("EXTRA_START_ACTIVITY_WAY", "START_BY_NOTIFICATION_CLICK");
                                    builder.setContentIntent(PendingIntent.getActivity(promptContext, 0, intent, 67108864));
                                    notification = builder.build();
                                }
                                if (notification != null) {
                                    // Posting with an id that is already shown replaces that
                                    // notification.
                                    manager.notify(notificationPrompt.id, notification);
                                }
                            }
                        }
                    }
                    // Stamped with now in seconds; on the next pass its day number is compared
                    // with today to give state 3.
                    item.last = now;
                    changed = true;
                } else if (state == 2) {
                    // Removal goes through the iterator so that the loop over items stays valid.
                    iterator.remove();
                    changed = true;
                }
            }
            // Saved only when a due item was stamped or an expired one removed; states 0 and 3
            // write nothing.
            if (changed)
                NotifyStore.getInstance().save();
        }
        // Cleared so that the next call can run another pass.
        NotifyStore.getInstance().loaded = false;
    }

    /**
     * The Me page's switch for a reminder code of scheduleReminders: "p" period, "f" fertile
     * window (anti-pregnancy), "o" ovulation day. Other items have no switch.
     */
    public static boolean isReminderOn(String cont) {
        // Defaults when unset: period and ovulation on, fertile window off; any other content,
        // null included, has no switch and returns true.
        if ("p".equals(cont))
            return PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.PERIOD_NOTIFY.toString(), true);
        if ("f".equals(cont))
            return PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.AITI_PREG_NOTIFY.toString(), false);
        if ("o".equals(cont))
            return PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.EGGDAY_NOTIFY.toString(), true);
        return true;
    }

    private CycleStore(Context coreContext) {
        // dbSchema is an instance field, initialised before this body runs even though it is
        // declared at the end of the class; with a null context no DbQuery is made.
        if (coreContext != null && dbSchema != null) {
            request = new DbQuery(coreContext, dbSchema.name, dbSchema.level, new ResultHolder(this, dbSchema));
        }
    }

    /**
     * DbQuery 需要 HashMap 做插入/更新
     */
    public static HashMap<String, String> toContentValues(MlRecord rec) {
        // Every value is a string for DbQuery; isMLDay becomes "true" or "false", which
        // loadRecords reads back with Boolean.parseBoolean, and a null record gives an empty map.
        HashMap<String, String> map = new HashMap<>();
        if (rec == null)
            return map;
        map.put("depoch", "" + rec.depoch);
        map.put("type", "" + rec.type);
        map.put("made_love", "" + rec.isMLDay);
        map.put("prag_prot", "" + rec.pragProt);
        map.put("mood", "" + rec.mood);
        map.put("quantity", "" + rec.quantity);
        map.put("color", "" + rec.color);
        map.put("symptom", "" + rec.symptom);
        // note goes in as it is, so a null note becomes a null map value.
        map.put("note", rec.note);
        map.put("cre_at", "" + rec.createdAt);
        map.put("upd_at", "" + rec.updatedAt);
        // The int timestamp columns are written as 0, while cre_at and upd_at carry the record's
        // createdAt and updatedAt.
        map.put("created_at", "0");
        map.put("updated_at", "0");

        return map;
    }

    /**
     * Resets quantity to 1 and color to 0 for every day from start to end inclusive, both in the
     * records already held in recordsByDay and in every table row in that depoch range; days
     * without a record get no new map entry.
     */
    public final void clearRange(DbQuery dbQuery, int start, int end) {
        if (dbQuery == null || DateTimeUtils.isInvalidDay(start))
            return;
        // An invalid end gives a 14-day span, so start 100 resets days 100 to 113; a null query or
        // an invalid start does nothing.
        if (DateTimeUtils.isInvalidDay(end))
            end = start + 13;
        for (int i = start; i <= end; i++) {
            MlRecord r = recordsByDay.get(i);
            if (r != null) {
                r.quantity = 1;
                r.color = 0;
            }
        }
        HashMap<String, String> up = new HashMap<>();
        up.put("quantity", "1");
        up.put("color", "0");
        DbQuery.QueryBuilder qb = new DbQuery.QueryBuilder(dbQuery, "records");
        qb.where("depoch", ">=", start + "");
        qb.where("depoch", "<=", end + "");
        qb.update(up);
    }

    /**
     * Applies a change of day's period flag: with isPeriod, later period records in the span after
     * day lose their mark; without it, the following spotting record loses its mark and the span
     * is reset by clearRange.
     */
    public final void setPeriodStart(DbQuery dbQuery, int day, boolean isPeriod) {
        if (dbQuery == null)
            return;
        // The duration bounds the span when no spotting record follows within 14 days: day 100
        // with duration 5 covers 101 to 104.
        int duration = CycleSettings.getPeriodDuration();
        int nextStart = findNextStart(day);
        if (isPeriod) {
            if (DateTimeUtils.isInvalidDay(nextStart))
                nextStart = day + duration - 1;
            // Walks keys from the highest down; saveRecord may delete or re-put the current key or
            // a later one, which only shifts entries at higher indices, so the lower indices still
            // to visit stay valid.
            for (int i = recordsByDay.size() - 1; i >= 0; i--) {
                int d = recordsByDay.keyAt(i);
                MlRecord r = recordsByDay.get(d);
                if (r != null && d > day && d <= nextStart) {
                    if (r.isPeriod()) {
                        int ns1 = findNextStart(d);
                        // A spotting record after d that lies before day + 14 loses its spotting
                        // first; with day 100 and d 103, spotting at 109 is cleared while one at
                        // 115 is left.
                        if (!DateTimeUtils.isInvalidDay(ns1) && ns1 < day + 14) {
                            MlRecord nextSt = recordsByDay.get(ns1);
                            if (nextSt != null) {
                                nextSt.setSpotting(false);
                                saveRecord(dbQuery, nextSt);
                            }
                        }
                        r.setPeriod(false);
                        saveRecord(dbQuery, r);
                        // scheduleReminders runs after each cleared period record, so the
                        // reminders follow the new result of findPreviousStart.
                        scheduleReminders();
                    }
                }
            }
        } else {
            // The spotting record that findNextStart found within 14 days loses its spotting mark
            // before clearRange resets day through that record.
            if (!DateTimeUtils.isInvalidDay(nextStart) && nextStart < day + 14) {
                MlRecord r = recordsByDay.get(nextStart);
                r.setSpotting(false);
                saveRecord(dbQuery, r);
            }
            // When nothing was found, nextStart is the -16777216 returned by findNextStart and is
            // passed on as clearRange's end.
            clearRange(dbQuery, day, nextStart);
        }
    }

    /**
     * Only acts when the day was a period day. The stored record at the following start has its
     * spotting mark cleared, then the days after this one up to that start (or
     * prev + 13) are reset.
     */
    public final void startNewPeriod(DbQuery dbQuery, int day, boolean wasPeriod) {
        if (dbQuery == null)
            return;
        if (wasPeriod) {
            // The period containing day starts at prev, the latest period record at or before day;
            // without one nothing happens.
            int prev = findPreviousStart(day);
            if (!DateTimeUtils.isInvalidDay(prev)) {
                int next = findNextStart(prev);
                if (!DateTimeUtils.isInvalidDay(next)) {
                    MlRecord r = recordsByDay.get(next);
                    r.setSpotting(false);
                    saveRecord(dbQuery, r);
                }
                else
                    next = prev + 13;
                // Example: prev 100 with no spotting record in range and day 103: next becomes 113
                // and days 104 to 113 are reset.
                clearRange(dbQuery, day + 1, next);
            }
        }
    }

    /**
     * Two phases: cre_at and upd_at are back-filled from the int created_at and updated_at
     * columns, then recordsByDay is rebuilt from every row; a null dbQuery skips both.
     */
    public final void loadRecords(DbQuery dbQuery) {
        List<String> datetimeIntKeys = new ArrayList<>();
        datetimeIntKeys.add("created_at");
        datetimeIntKeys.add("updated_at");

        List<String> datetimeKeys = new ArrayList<>();
        datetimeKeys.add("cre_at");
        datetimeKeys.add("upd_at");

        if (dbQuery != null) {
            // Pairing is by index, so datetimeIntKeys and datetimeKeys must stay in matching
            // order: created_at with cre_at and updated_at with upd_at.
            ArrayList<String> allKeys = new ArrayList<>();
            allKeys.add("id");
            allKeys.addAll(datetimeIntKeys);
            allKeys.addAll(datetimeKeys);

            DbQuery.QueryBuilder query = new DbQuery.QueryBuilder(dbQuery, "records");
            // One condition group per BIGINT key, each testing IS NULL, narrows the select to rows
            // where those columns are NULL; how the groups combine is up to DbQuery.
            for (String key : datetimeKeys) {
                ArrayList<DbQuery.Condition> andOrs = new ArrayList<>();
                andOrs.add(new DbQuery.Condition(key, "IS", null));
                query.conditions.add(andOrs);
            }
            ArrayList<HashMap<String, String>> datetimeResult = query.select(allKeys);
            if (datetimeResult != null) {
                for (HashMap<String, String> r : datetimeResult) {
                    String id = ApiBase.getString(r, "id");
                    if (id.isEmpty())
                        continue;
                    List<Integer> datetimeIntValues = new ArrayList<>();
                    List<Long> datetimeValues = new ArrayList<>();
                    for (int i = 0; i < datetimeIntKeys.size(); i++)
                        datetimeIntValues.add(ApiBase.getInt(r, datetimeIntKeys.get(i)));
                    for (int i = 0; i < datetimeKeys.size(); i++)
                        datetimeValues.add(ApiBase.getLong(r, datetimeKeys.get(i)));
                    HashMap<String, String> updateValues = new HashMap<>();
                    for (int i = 0; i < datetimeKeys.size(); i++) {
                        String key = datetimeKeys.get(i);
                        long value = datetimeValues.get(i);
                        // Only values that isSentinel flags are filled: an int of 0 or less is
                        // written as -281474976710656, a positive one as its text from
                        // IntegerText.toText.
                        if (DateTimeUtils.isSentinel(value)) {
                            if (i < datetimeIntValues.size()) {
                                int intValue = datetimeIntValues.get(i);
                                String strValue = intValue <= 0 ? "-281474976710656" : IntegerText.toText(intValue, "");
                                updateValues.put(key, strValue);
                            }
                        }
                    }
                    // Rows with nothing to fill get no update.
                    if (!updateValues.isEmpty()) {
                        DbQuery.QueryBuilder update = new DbQuery.QueryBuilder(dbQuery, "records");
                        update.where("id", "=", id);
                        update.update(updateValues);
                    }

                }
            }
        }
        if (dbQuery == null)
            return;

        // loaded stays false while recordsByDay is cleared and refilled.
        loaded = false;

        DbQuery.QueryBuilder query = new DbQuery.QueryBuilder(dbQuery, "records");
        // Rows come in ascending depoch order, and a duplicate depoch overwrites the earlier row's
        // fields in the same MlRecord.
        query.setOrderBy("depoch", "asc");
        ArrayList<HashMap<String, String>> result = query.select(null);
        recordsByDay.clear();
        if (result != null) {
            for (HashMap<String, String> r : result) {
                if (r != null) {
                    // A missing or unparsable depoch leaves -16777216, and the row is kept only if
                    // isInvalidDay accepts the resulting value.
                    int depoch = -16777216;
                    String depochStr = ApiBase.getString(r, "depoch");
                    if (!depochStr.isEmpty()) {
                        try {
                            depoch = Integer.parseInt(depochStr);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    if (DateTimeUtils.isInvalidDay(depoch))
                        continue;

                    MlRecord rec = recordsByDay.get(depoch);
                    if (rec == null) {
                        rec = new MlRecord(depoch);
                        recordsByDay.put(depoch, rec);
                    }
                    rec.depoch = depoch;

                    int typeInt = ApiBase.getInt(r, "type");
                    // Stored types other than 1 and 2, a missing value included, load as 0.
                    switch (typeInt) {
                        case 1:
                            rec.type = 1;
                            break;
                        case 2:
                            rec.type = 2;
                            break;
                        default:
                            rec.type = 0;
                            break;
                    }

                    String mlStr = ApiBase.getString(r, "made_love");
                    boolean isMLDay = false;
                    // parseBoolean gives true only for "true" in any letter case; any other text
                    // gives false.
                    if (!mlStr.isEmpty()) {
                        try {
                            isMLDay = Boolean.parseBoolean(mlStr);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    rec.isMLDay = isMLDay;
                    rec.pragProt = ApiBase.getInt(r, "prag_prot");
                    rec.mood = ApiBase.getInt(r, "mood");
                    rec.quantity = ApiBase.getInt(r, "quantity");
                    rec.color = ApiBase.getInt(r, "color");
                    rec.symptom = Long.parseLong(ApiBase.getString(r, "symptom"));
                    rec.note = ApiBase.getString(r, "note");
                    rec.createdAt = ApiBase.getLong(r, "cre_at");
                    rec.updatedAt = ApiBase.getLong(r, "upd_at");
                }
                recordsByDay.size();
                result.size();
            }
        }
        // Cached month entries hold statuses computed from the old records, so the whole cache is
        // dropped.
        dayCache.clear();
        loaded = true;
    }

    /**
     * Keeps the table and recordsByDay in step by depoch: an empty record deletes its row and map
     * entry, a day already in the map updates its row and the entry becomes rec, and a new day
     * inserts a row. With a null dbQuery neither changes, and dayCache is never touched here.
     */
    public final void saveRecord(DbQuery dbQuery, MlRecord rec) {
        if (rec == null)
            return;
        if (rec.isEmpty()) {
            rec.isEmpty();
            if (dbQuery != null) {
                DbQuery.QueryBuilder del = new DbQuery.QueryBuilder(dbQuery, "records");
                del.where("depoch", "=", rec.depoch + "");
                del.delete();
                recordsByDay.delete(rec.depoch);
            }
        } else {
            MlRecord existing = recordsByDay.get(rec.depoch);
            if (existing != null) {
                if (dbQuery != null) {
                    HashMap<String, String> vals = toContentValues(rec);
                    DbQuery.QueryBuilder update = new DbQuery.QueryBuilder(dbQuery, "records");
                    update.where("depoch", "=", rec.depoch + "");
                    update.update(vals);
                    recordsByDay.delete(rec.depoch);
                    recordsByDay.put(rec.depoch, rec);
                }
            } else {
                if (dbQuery != null) {
                    HashMap<String, String> valMap = toContentValues(rec);
                    DbQuery.QueryBuilder insert = new DbQuery.QueryBuilder(dbQuery, "records");
                    insert.insert(valMap);
                    recordsByDay.put(rec.depoch, rec);
                }
            }
        }
    }

    /**
     * Returns the cached entry for a day, building its whole calendar month on a miss; an invalid
     * day gives null, and a day the build did not place gives a fresh MlRecord that is not cached.
     */
    public final MlRecord getCachedDay(int epochDay) {
        if (DateTimeUtils.isInvalidDay(epochDay))
            return null;
        MlRecord cached = dayCache.get(epochDay);
        if (cached != null)
            return cached;
        // Build the whole month around the day and put it into the cache
        SparseArray<MlRecord> monthDays = new SparseArray<>();
        int baseDay = DateTimeUtils.isInvalidDay(epochDay)
                ? DateTimeUtils.epochSecondsToDayNumber(-281474976710656L) : epochDay;
        int startDay = DateTimeUtils.firstDayOfMonth(baseDay);
        // Adding 31 to the first day of any month lands in the next month, whose first day ends
        // the loop: a 28-day February starting at day F gives F + 31, in early March, so the loop
        // stops at the first of March.
        int endDay = DateTimeUtils.firstDayOfMonth(startDay + 31);
        monthDays.clear();
        for (int d = startDay; d < endDay; d++) {
            MlRecord src = recordsByDay.get(d);
            // Days without a record get new MlRecord(d), so every day of the month gets an entry;
            // the getDayType status is set both on the cached record and on the stored one.
            MlRecord rec = src == null ? new MlRecord(d) : new MlRecord(src);
            int status = getDayType(d);
            rec.status = status;
            if (src != null) {
                src.status = status;
            }
            monthDays.put(d, rec);
        }
        for (int i = 0; i < monthDays.size(); i++) {
            int d = monthDays.keyAt(i);
            MlRecord rec = monthDays.valueAt(i);
            dayCache.put(d, rec);
        }
        cached = dayCache.get(epochDay);
        return cached != null ? cached : new MlRecord(epochDay);
    }

    /**
     * SparseArray keeps keys ascending, so scanning from the end finds the latest day at or before
     * day whose record isPeriod; there is no distance limit, and -16777216 is returned when none
     * exists.
     */
    public final int findPreviousStart(int day) {
        for (int i = recordsByDay.size() - 1; i >= 0; i--) {
            int d = recordsByDay.keyAt(i);
            if (d <= day) {
                MlRecord rec = recordsByDay.get(d);
                if (rec.isPeriod())
                    return d;
            }
        }
        return -16777216;
    }

    /**
     * Takes the first spotting record after fromDay and keeps it only within 14 days: with fromDay
     * 100, spotting at 110 gives 110, while a first spotting at 120 gives -16777216 even if
     * another lies later.
     */
    public final int findNextStart(int fromDay) {
        int result = -16777216;
        for (int i = 0; i < recordsByDay.size(); i++) {
            int d = recordsByDay.keyAt(i);
            MlRecord r = recordsByDay.get(d);
            if (d > fromDay && r.isSpotting()) {
                int st = d;
                result = st;
                break;
            }
        }
        if (!DateTimeUtils.isInvalidDay(result) && result <= fromDay + 14)
            return result;
        return -16777216;
    }

    /**
     * An invalid day looks up the day number that epochSecondsToDayNumber gives for
     * -281474976710656L.
     */
    public final MlRecord getRecord(int day) {
        int key = DateTimeUtils.isInvalidDay(day) ? DateTimeUtils.epochSecondsToDayNumber(-281474976710656L) : day;
        return recordsByDay.get(key);
    }

    /**
     * Codes: 0 none, 1 first day of a recorded period, 2 later recorded period day, 3 predicted
     * period day, 7 a day from pLen to 13 days after an unpredicted start not closed by a spotting
     * record; for predicted cycles 6 at offset cLen - 15, 5 from cLen - 20 to cLen - 11, and 4
     * elsewhere before cLen. Offsets 20 and 15 match the "f" and "o" items of scheduleReminders.
     */
    public final int getDayType(int day) {
        int cLen = CycleSettings.getPeriodCycle();
        int pLen = CycleSettings.getPeriodDuration();
        int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        int prevStart = findPreviousStart(day);
        if (DateTimeUtils.isInvalidDay(prevStart))
            return 0;
        int lastStart = findPreviousStart(today);
        int step = cLen <= 0 ? 30 : cLen;
        // predictedStart rounds today down to the last whole cycle from lastStart: lastStart 100,
        // cLen 28 and today 150 give 128.
        int predictedStart = (today - lastStart) / step * step + lastStart;

        boolean isPredicted;
        boolean hasExplicitStart;
        int periodStart = prevStart;
        // Example with only a period record at 100, cLen 28, pLen 5 and today 150: day 141 gives
        // nCycles 0, periodStart 128, end 132, predicted, offset 13 = 28 - 15, so 6; day 130 gives
        // offset 2, so 3.
        if (day >= predictedStart) {
            int nCycles = (day - predictedStart) / cLen;
            boolean isCurrentStart = prevStart == predictedStart;
            periodStart = cLen * nCycles + predictedStart;

            int end = findNextStart(periodStart);
            if (DateTimeUtils.isInvalidDay(end)) {
                end = periodStart + pLen - 1;
                hasExplicitStart = false;
            } else {
                pLen = end - periodStart + 1;
                hasExplicitStart = true;
            }
            // A day counts as recorded only when it is not in the future, its previous recorded
            // start is the predicted start, and it lies within that period's end.
            isPredicted = !(day <= today && isCurrentStart && day <= end);
        } else {
            // Days before predictedStart use the recorded period at prevStart, ending at the next
            // spotting record or after the configured duration. Example: prevStart 100, pLen 5, no
            // spotting record: day 103 gives 2, day 107 gives 7.
            int end = findNextStart(prevStart);
            if (DateTimeUtils.isInvalidDay(end)) {
                end = pLen + prevStart - 1;
                hasExplicitStart = false;
            } else {
                hasExplicitStart = true;
            }
            pLen = end - periodStart + 1;
            isPredicted = false;
        }
        int offset = day - periodStart;
        cLen = CycleSettings.getPeriodCycle();
        if (offset >= 0 && offset < pLen) {
            if (isPredicted)
                return 3;
            else
                return (offset == 0) ? 1 : 2;
        } else if (!isPredicted && !hasExplicitStart && offset >= pLen && offset < 14) {
            return 7;
        } else if (isPredicted && offset == cLen - 15) {
            return 6;
        } else if (isPredicted && offset >= cLen - 20 && offset <= cLen - 11) {
            return 5;
        } else if (isPredicted && offset < cLen) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Looks at the nearest records at or before day that carry a period or spotting mark, and
     * gives up once a record lies 14 or more days back: a period record counts for the days after
     * it but not its own day, a spotting record only for its own day. Example: a period record at
     * 100 makes 101 to 113 true and both 100 and 114 false.
     */
    public final boolean isPeriodDay(int day) {
        for (int i = recordsByDay.size() - 1; i >= 0; i--) {
            int d = recordsByDay.keyAt(i);
            if (d <= day) {
                if (d + 14 <= day)
                    return false;
                MlRecord r = recordsByDay.get(d);
                if (r.isPeriod())
                    return d != day;
                if (r.isSpotting())
                    return d == day;
            }
        }
        return false;
    }

    /**
     * Writes three type 1 NotifyItems repeating every cLen days, ids 1, 2 and 3 with contents "p",
     * "f" and "o", each with a c0..c1 range of 570 to 1200, which showDueNotifications compares
     * with the local minute of the day, 09:30 to 20:00. Nothing is written without a period record
     * at or before today.
     */
    public final void scheduleReminders() {
        int cLen = CycleSettings.getPeriodCycle();
        if (cLen <= 0)
            cLen = 30;
        int today = DateTimeUtils.epochSecondsToDayNumber(-281474976710656L);
        int prevStart = findPreviousStart(today);
        if (DateTimeUtils.isInvalidDay(prevStart))
            return;
        if (cLen <= 0)
            cLen = 30;
        int daysSince = today - prevStart;
        int remainder = daysSince / cLen;
        // Example: prevStart 100, today 150, cLen 28: 50 / 28 is one whole cycle, so predictedNext
        // is 128 and the items start at 128, 136 and 141; "p" next fires on 156.
        int predictedNext = prevStart + remainder * cLen;

        NotifyItem notify1 = new NotifyItem();
        notify1.id = 1;
        notify1.type = 1;
        notify1.v = cLen;
        notify1.d = predictedNext;
        // When today is itself a cycle start, the "p" item starts one cycle later, since d equal
        // to today would make it due on the day of scheduling.
        if (predictedNext == today)
            notify1.d = predictedNext + cLen;
        // An end day of -16777216 goes to the isInvalidDay check in showDueNotifications.
        notify1.e = -16777216;
        notify1.c0 = 570;
        notify1.c1 = 1200;
        notify1.cont = "p";
        NotifyStore.getInstance().upsert(notify1);

        NotifyItem notify2 = new NotifyItem();
        notify2.id = 2;
        notify2.type = 1;
        notify2.v = cLen;
        notify2.d = predictedNext + cLen - 20;
        notify2.e = -16777216;
        notify2.c0 = 570;
        notify2.c1 = 1200;
        notify2.cont = "f";
        NotifyStore.getInstance().upsert(notify2);

        NotifyItem notify3 = new NotifyItem();
        notify3.id = 3;
        notify3.type = 1;
        notify3.v = cLen;
        notify3.d = predictedNext + cLen - 15;
        notify3.e = -16777216;
        notify3.c0 = 570;
        notify3.c1 = 1200;
        notify3.cont = "o";
        NotifyStore.getInstance().upsert(notify3);
    }


    /**
     * Hands the save to run with a SaveCallback for rec and a ResultCallback wrapping cb; a null
     * rec returns without calling cb.
     */
    public final void saveRecordAsync(MlRecord rec, VoidCallback cb) {
        if (rec == null)
            return;
        run(new SaveCallback(this, rec), new ResultCallback(cb, 0));
    }

    /**
     * Drops every cached day from the start of the period before the one holding startDay onwards,
     * as getDayType statuses depend on findPreviousStart. Example: period records at 72 and 100
     * and startDay 110: prev 100, from 72, so keys 72 and up go. With one earlier start, from is
     * that start; with none, startDay.
     */
    public final void clearCacheFrom(int startDay) {
        if (DateTimeUtils.isInvalidDay(startDay))
            return;
        int from = startDay;
        int prev = findPreviousStart(startDay);
        if (!DateTimeUtils.isInvalidDay(prev)) {
            from = findPreviousStart(prev - 1);
            if (DateTimeUtils.isInvalidDay(from))
                from = prev;
        }
        if (DateTimeUtils.isInvalidDay(from))
            return;
        int idx = 0;
        // Keys are sorted, so idx stops at the first cached day at or after from, and
        // removeAtRange drops everything from there to the end.
        while (idx < dayCache.size() && dayCache.keyAt(idx) < from) {
            idx++;
        }
        dayCache.removeAtRange(idx, dayCache.size() - idx);
    }

    /**
     * Schema handed to DbQuery in the constructor: the name slf.moonbook and level 4, a create
     * statement for the records table, and three groups of column definitions that repeat columns
     * of that statement.
     */
    public final TaskGroup dbSchema = new TaskGroup("slf.moonbook", 4,
            new TaskOption[] { new TaskOption("records",
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, usr_id int(11) NOT NULL DEFAULT 0, depoch int(11) NOT NULL, " +
                            "type int(8) NOT NULL, made_love boolean NOT NULL, prag_prot int(8) NOT NULL DEFAULT 0, mood int(8) NULL, " +
                            "quantity int(8) NOT NULL, color int(8) NOT NULL DEFAULT 0, symptom BIGINT NOT NULL, " +
                            "note varchar(220) NULL," +
                            "flag varchar(3) NULL DEFAULT ` `, " +
                            "cre_at BIGINT NULL," +
                            "upd_at BIGINT NULL," +
                            "created_at int(11) NOT NULL," +
                            "updated_at int(11) NOT NULL") },
            new TaskItem[0],
            new TaskOption[][] {
                    { new TaskOption("records", "usr_id int(11) NOT NULL DEFAULT 0"),
                            new TaskOption("records", "flag varchar(3) NULL DEFAULT ` `") },
                    { new TaskOption("records", "prag_prot int(8) NOT NULL DEFAULT 0"),
                            new TaskOption("records", "color int(8) NOT NULL DEFAULT 0") },
                    { new TaskOption("records", "mood int(8) NULL"),
                            new TaskOption("records", "cre_at BIGINT NULL"),
                            new TaskOption("records", "upd_at BIGINT NULL")
                    }
            }, new TaskItem[0][] );
}
