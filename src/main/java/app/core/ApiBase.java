/*
 * Base for database-backed API tasks, plus static helpers that read typed values out of the string
 * maps that queries return. run wraps the given DataLoader and ResultCallback in dispatch
 * adapters, attaches them to a database task from SDataTask and submits it for the given page and
 * key. TaskOption, TaskItem and TaskGroup are immutable holders for named values and nested groups
 * of them.
 */
package app.core;

import app.dispatch.DispatchCallback;
import app.dispatch.TaskAdapter;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SDataTask;

import db.sqlite.DbQuery;

import java.util.HashMap;

public abstract class ApiBase {
    public DbQuery request;

    /**
     * Never returns null: a null map, a null key or an absent entry all give "", so callers can
     * test isEmpty() instead of null.
     */
    public static String getString(HashMap<String, String> result, String key) {
        if (result != null && key != null) {
            String val = result.get(key);
            if (val == null) {
                val = "";
            }
            return val;
        }
        return "";
    }

    /**
     * Returns 0 both for an empty value and for one Integer.parseInt rejects. For example "12"
     * gives 12, while "12a" or "99999999999" (outside int range) gives 0, so a stored 0 cannot be
     * told apart from a failure.
     */
    public static int getInt(HashMap<String, String> result, String key) {
        String val = getString(result, key);
        if (val.isEmpty()) {
            return 0;
        } else {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
                e.getMessage();
            }
            return 0;
        }
    }

    /**
     * Unlike getInt, an empty or unparsable value returns 0xFFFF000000000000L rather than 0;
     * BaseModel puts the same value in updatedAt for a new record.
     */
    public static long getLong(HashMap<String, String> result, String key) {
        String val = getString(result, key);
        if (val.isEmpty()) {
            return 0xFFFF000000000000L;
        } else {
            try {
                return Long.parseLong(val);
            } catch (Exception e) {
                e.getMessage();
            }
            return 0xFFFF000000000000L;
        }
    }

    public static class TaskOption {
        public final String name;
        public final String value;
        public final String extra;
        /**
         * The two-argument form sets extra to "+".
         */
        public TaskOption(String name, String value) {
            this(name, value, "+");
        }
        /**
         * The third argument and the marker are ignored, so extra is always "+".
         */
        public TaskOption(String name, String value, String ignored, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this(name, value, "+");
        }
        public TaskOption(String name, String value, String extra) {
            this.name = name;
            this.value = value;
            this.extra = extra;
        }
        /**
         * The fourth argument and the marker are ignored; name, value and extra are kept.
         */
        public TaskOption(String name, String value, String extra, String ignored, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this(name, value, extra);
        }
    }

    public static class TaskItem {
        public final String name;
        public final String value;
        public final String extra;
        public TaskItem(String name, String value, String extra) {
            this.name = name;
            this.value = value;
            this.extra = extra;
        }
    }

    public static class TaskGroup {
        public final String name;
        public final int level;
        public final ApiBase.TaskOption[] options;
        public final ApiBase.TaskItem[] items;
        public final ApiBase.TaskOption[][] optionGroups;
        public final ApiBase.TaskItem[][] itemGroups;

        public TaskGroup(String name, int level, ApiBase.TaskOption[] options, ApiBase.TaskItem[] items,
                         ApiBase.TaskOption[][] optionGroups, ApiBase.TaskItem[][] itemGroups) {
            this.name = name;
            this.level = level;
            this.options = options;
            this.items = items;
            this.optionGroups = optionGroups;
            this.itemGroups = itemGroups;
        }
    }

    /**
     * Shorthand with no page, priority 0, no check step and a null key.
     */
    public final void run(DataLoader listener, ResultCallback callback) {
        run(null, 0, null, listener, callback, null);
    }

    /**
     * The check listener is installed only when checkCallback is non-null, while the load callback
     * and the result adapter are always set; submit comes last, so the task is fully configured
     * before it is handed off with page and key.
     */
    public final void run(SActivityBase page, int priority, DataLoader checkCallback, DataLoader loadCallback, ResultCallback callback, String key) {
        SDataTask task = SDataTask.getDbTask();
        task.template.priority = priority;
        task.template.tag = "";

        String ic = "";
        if (checkCallback != null) {
            task.template.listener = new DispatchCallback(this, key, checkCallback);
            ic += " [check]";
        }
        ic += " [work]";

        task.template.callback = new DispatchCallback(this, loadCallback, key);
        ic += " [done]";

        task.template.resultHandler = new TaskAdapter(callback, 27);
        if (key != null && page != null) {
            ic += " [host]";
        }
        task.submit(page, key);
    }
}
