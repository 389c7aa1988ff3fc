/*
 * Schedules one wake-up broadcast for the start of the next wall-clock minute, reusing one
 * AlarmManager and one PendingIntent across calls.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velsadex.moonbook.MainActivity;

public class MinuteTickAlarm {
    public final String action;
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;

    public MinuteTickAlarm() { this(null); }

    public MinuteTickAlarm(String action) {
        if (action == null || action.isEmpty()) {
            // A null or empty action falls back to a fixed default broadcast action.
            this.action = "com.example.slib.ACTION_MINUTE_TICK";
        } else {
            this.action = action;
        }
    }

    public final void scheduleMinuteTick(MainActivity activity) {
        // Cancel existing if any
        if (alarmManager != null) {
            // Only after an earlier call has scheduled something; cancelling first replaces that
            // alarm instead of adding a second one.
            alarmManager.cancel(pendingIntent);
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        }

        if (pendingIntent == null) {
            final Intent intent = new Intent(action);
            // Built once and kept, with request code 0 and an immutable intent carrying only the
            // action.
            pendingIntent = PendingIntent.getBroadcast(
                    activity,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        }
        if (pendingIntent == null) return;

        long now = System.currentTimeMillis();
        // Rounds down to the current minute and adds one, e.g. now = 125000 gives 2 whole minutes,
        // so the alarm is set for 180000 ms.
        long nextMinute = ((now / 60000) + 1) * 60000; // next minute
        alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                nextMinute,
                pendingIntent
        );
    }
}
