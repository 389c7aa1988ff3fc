/*
 * Shows or hides red-dot badges. register stores one BadgeEntry per integer key in badges. refresh
 * walks every entry and decides from stored check timestamps whether it should show. applyBadge
 * then pushes that decision either to a TabActivity through the entry's TaskAdapter or to an
 * SRedDotTextView found by view id. A badge is shown when its stored timestamp is at or before a
 * fixed threshold.
 */
package app.core;

import android.util.SparseArray;

import app.dispatch.TaskAdapter;
import app.settings.PrefsStore;
import app.tabs.TabActivity;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.SRedDotTextView;

public class RedDotManager {
    public final SActivityBase activity;
    /**
     * Each key is either one of the feature codes 0x10000, 0x20000 or 0x30000, or a value from 1
     * to 255 whose entry flags pick the features; refresh ignores any other key.
     */
    final public SparseArray badges = new SparseArray();

    public RedDotManager(SActivityBase activity) {
        this.activity = activity;
    }

    public static class BadgeEntry {
        public int flags;
        public int viewId;
        public TaskAdapter callback;

        private BadgeEntry() {
        }
    }

    /**
     * A second register with the same key replaces the earlier entry.
     */
    public final void register(int key, int flags, int viewId, TaskAdapter callback) {
        BadgeEntry entry = new BadgeEntry();
        entry.flags = flags;
        entry.viewId = viewId;
        entry.callback = callback;
        badges.put(key, entry);
    }

    /**
     * A callback takes priority over viewId, and its target must be a TabActivity or the cast
     * throws. Without a callback, a viewId of 0 or a view absent from the activity leaves nothing
     * changed.
     */
    public final void applyBadge(BadgeEntry entry, boolean show) {
        if (entry != null) {
            if (entry.callback != null) {
                ((TabActivity)entry.callback.target).updateRedDot(show);
            } else if (activity != null && entry.viewId != 0 && activity.findViewById(entry.viewId) != null) {
                ((SRedDotTextView)activity.findViewById(entry.viewId)).setRedDot(show);
            }
        }
    }

    public final void refresh() {
        for (int i = 0; i < badges.size(); ++i) {
            final int key = badges.keyAt(i);
            BadgeEntry entry = (BadgeEntry)badges.valueAt(i);
            boolean show = false;
            switch (key) {
                case 0x00010000: { // FAQ
                    long ts = PrefsStore.getStoredLong(PrefsStore.PrefKey.FAQ_CHECK_TIMESTAMP, PrefsStore.PrefKey.FAQ_CHECK_TIMESTAMP_LONG);
                    long et = 1591574400L;
                    show = ts <= et;
                    applyBadge(entry, show);
                    break;
                }
                case 0x00020000: { // Authentication certification
                    long ts = PrefsStore.getStoredLong(PrefsStore.PrefKey.AUTH_WORK_CHECK_TIMESTAMP, PrefsStore.PrefKey.AUTH_WORK_CHECK_TIMESTAMP_LONG);
                    long et = 1638342000L;
                    show = ts <= et;
                    applyBadge(entry, show);
                    break;
                }
                case 0x00030000: { // Data backup
                    // An absent backup timestamp reads as 0xffff000000000000L, which is negative
                    // as a long. It is therefore below the threshold, and the badge shows until a
                    // timestamp is stored.
                    long ts = PrefsStore.prefs.getLong(PrefsStore.PrefKey.BACKUP_RESTORE_CHECK_TIMESTAMP_LONG.toString(), 0xffff000000000000L);
                    long et = 1756308000L;
                    show = ts <= et;
                    applyBadge(entry, show);
                    break;
                }
                default: {
                    // Flags combine with OR. For example flags 0x50000 checks FAQ and backup, and
                    // the dot shows if either is due. Backup here is flag 0x40000, not the key
                    // value 0x30000.
                    if (key >= 1 && key <= 255) {
                        // FAQ
                        if ((entry.flags & 0x00010000) == 0x00010000) {
                            long ts = PrefsStore.getStoredLong(PrefsStore.PrefKey.FAQ_CHECK_TIMESTAMP, PrefsStore.PrefKey.FAQ_CHECK_TIMESTAMP_LONG);
                            long et = 1591574400L;
                            show = ts <= et;
                        }

                        // Authentication certification
                        if ((entry.flags & 0x00020000) == 0x00020000) {
                            long ts = PrefsStore.getStoredLong(PrefsStore.PrefKey.AUTH_WORK_CHECK_TIMESTAMP, PrefsStore.PrefKey.AUTH_WORK_CHECK_TIMESTAMP_LONG);
                            long et = 1638342000L;
                            if (ts <= et) {
                                show = true;
                            }
                        }

                        // Data backup
                        if ((entry.flags & 0x00040000) == 0x00040000) {
                            long ts = PrefsStore.prefs.getLong(PrefsStore.PrefKey.BACKUP_RESTORE_CHECK_TIMESTAMP_LONG.toString(), 0xffff000000000000L);
                            long et = 1756308000L;
                            if (ts <= et) {
                                show = true;
                            }
                        }
                        applyBadge(entry, show);
                    }
                    break;
                }
            }
        }
    }
}
