/*
 * Serial task queue with two shared instances, one from getDbTask and one from getImageTask.
 * Callers fill the instance's reusable template entry. submit snapshots it into a queued
 * TaskEntry, and processNext hands the head of the queue to a TaskRunner. finish is the completion
 * path: it marks the queue DONE, delivers the result, posts a follow-up to the main thread and
 * pulls the next entry. The queue and state are changed under lock during submit and dispatch.
 */
package com.velsadex.slib.core;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.slib.activity.SActivityBase;

import app.dispatch.TaskRunnable;
import app.net2.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class SDataTask {
    /**
     * One queued unit of work: its priority, its callbacks and a weak reference to the view it is
     * tied to.
     */
    public static class TaskEntry {
        public TaskEntry() {}

        /**
         * Clears every field so the next caller starts from an empty template; label becomes an
         * empty string, not null.
         */
        public final void reset() {
            priority = 0;
            listener = null;
            callback = null;
            resultHandler = null;
            tag = null;
            startTime = 0;
            targetView = null;
            label = "";
        }

        /**
         * Snapshots a template. References are shared, not cloned, and label gets a new random
         * 8-character string instead of the template's label.
         */
        public TaskEntry(TaskEntry t) {
            priority = t.priority;
            listener = t.listener;
            callback = t.callback;
            resultHandler = t.resultHandler;
            tag = t.tag;
            startTime = t.startTime;
            targetView = t.targetView;
            label = StringUtils.randomString(8);
        }

        public int priority;
        public ProgressProvider listener;
        public Provider callback;
        public ResultListener resultHandler;
        public String tag;
        public long startTime;
        /**
         * Held weakly, so a queued entry does not keep the window's views reachable.
         */
        public WeakReference<View> targetView;
        public String label;
    }

    public enum SDataTaskState {
        IDLE, CHECKING, WORKING, DONE
    }

    /**
     * Each call clears the shared template, so settings must be applied to the returned instance
     * after this call and before submit.
     */
    public static SDataTask getDbTask() {
        if (dbTask == null) dbTask = new SDataTask("DB");
        dbTask.template.reset();
        return dbTask;
    }

    public static SDataTask getImageTask() {
        if (imageTask == null) imageTask = new SDataTask("IMG");
        imageTask.template.reset();
        return imageTask;
    }

    private SDataTask(String name) {
        this.name = name;
        worker = new TaskRunner();
        state = SDataTaskState.IDLE;
        queue.clear();
    }

    public final void log(TaskEntry entry, String message) {
        String msg = message == null? "": message;
        String add = "";
        if (entry != null) {
            // Time since submission, for example startTime 1000 and now 1250 logs " ==> (250)".
            long duration = SystemClock.elapsedRealtime() - entry.startTime;
            add = " ==> (" + duration + ")";
        }
        Log.i("SDataTask", "[SYS] " + "DATA.TASK." + name + " " + msg + add);
    }

    /**
     * Returns without starting anything when the queue is empty, setting IDLE, or while an entry
     * is CHECKING. A WORKING state does not block, so a new entry can start while another works.
     */
    public final void processNext(String label) {
        String thread = Thread.currentThread().getName();
        int pendingCount = queue.size();
        synchronized (lock) {
            if (queue.isEmpty()) {
                state = SDataTaskState.IDLE;
                return;
            }
            if (state == SDataTaskState.CHECKING) {
                return;
            }
            TaskEntry taskEntry = queue.get(0);
            queue.remove(0);
            // The head is removed before this check, so a null slot is dropped and nothing starts
            // on this call.
            if (taskEntry == null) return;

            // Both task variants and both callbacks are built up front; the last ResultTask
            // argument, 0 or 1, selects the variant.
            ResultTask task = new ResultTask(this, taskEntry, 0);
            TaskRunner.TaskCallback onResult = new ResultCallback(this, taskEntry);
            SDataTaskState finalState = SDataTaskState.CHECKING;
            ResultTask runBgTask = task;
            TaskRunner.TaskCallback callback = onResult;
            ResultTask bgTask = new ResultTask(this, taskEntry, 1);
            ProgressCallback progress = new ProgressCallback(this, taskEntry, task, onResult);
            // entries bound to a view with a progress listener run the checking variant
            if (taskEntry.targetView != null && taskEntry.listener != null) {
                runBgTask = bgTask;
                callback = progress;
            }
            else {
                // Entries lacking a view or a listener run task with onResult and move the queue
                // to WORKING.
                finalState = SDataTaskState.WORKING;
            }
            // WORKING is kept as is, so starting a checking entry while another works leaves the
            // state at WORKING.
            if (state != SDataTaskState.WORKING) state = finalState;
            pendingCount = queue.size();
            worker.execute(taskEntry.priority, runBgTask, callback, 0);
        }
    }

    /**
     * Without an activity the entry has no target view, so it always takes the non-checking path
     * in processNext.
     */
    public final void submit(SActivityBase activity, String label) {
        if (worker == null) worker = new TaskRunner();
        ViewGroup viewGroup = null;
        if (activity != null) {
            viewGroup = (ViewGroup)activity.getWindow().getDecorView();
            Objects.toString(new WeakReference<>(viewGroup));
        }
        synchronized (lock) {
            // Stamped before the copy so the entry and the log both measure from submission.
            template.startTime = SystemClock.elapsedRealtime();
            log(template,"start");
            TaskEntry entry = new TaskEntry(template);
            // Cleared right after the copy so these settings never carry into the next submission.
            template.reset();
            if (viewGroup == null) entry.targetView = null;
            else entry.targetView = new WeakReference<>(viewGroup);
            queue.add(entry);
            int pendingCount = queue.size();
        }
        // Called outside the lock; processNext takes the lock itself.
        processNext(label);
    }

    /**
     * DONE is set before the handler runs and before processNext, so the CHECKING guard does not
     * hold back the next entry. The handler runs on the calling thread; a TaskRunnable built from
     * dt, 12 and entry is posted to the main thread 20 ms later.
     */
    public static void finish(SDataTask dt, TaskEntry entry, int result, Object data) {
        dt.state = SDataTaskState.DONE;
        if (entry != null && entry.resultHandler != null) entry.resultHandler.onResult2(result, data);
        new SMainHandler().postDelayed(new TaskRunnable(dt, 12, entry), 20);
        dt.log(entry,"ALL DONE");
        dt.processNext(null);
    }

    public final String name;
    public TaskRunner worker;
    public static SDataTask dbTask;
    public static SDataTask imageTask;
    /**
     * First in, first out: submit adds at the tail and processNext takes index 0.
     */
    public final ArrayList<TaskEntry> queue = new ArrayList<>();
    public final TaskEntry template = new TaskEntry();
    public final Object lock = new Object();
    public SDataTaskState state;
}
