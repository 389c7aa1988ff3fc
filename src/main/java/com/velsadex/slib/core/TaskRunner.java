/*
 * Runs Jobs one at a time on a single background thread and returns their outcome through a
 * Handler. execute records a TaskInfo under its id in the pending table, which is guarded by lock,
 * and submits a TaskRunnable. The runnable looks the id up, runs the job, and sends message 1 with
 * the value or message 2 with the thrown exception. The handler delivers a success only after the
 * requested delay since submission has passed. Both paths remove the id from pending before
 * calling the TaskCallback.
 */
package com.velsadex.slib.core;

import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import app.dispatch.TaskAdapter;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class TaskRunner {
    public static class TaskHandler extends SMainHandler {
        public static final int MSG_NONE = 0;

        /**
         * Weak, so a queued message does not keep the runner alive; once the reference is cleared,
         * messages are dropped.
         */
        public final WeakReference<TaskRunner> ownerRef;

        public TaskHandler(TaskRunner owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            TaskRunner taskRunner = ownerRef.get();
            if (taskRunner != null) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof TaskResult) {
                            TaskResult data = (TaskResult) msg.obj;
                            if (data.info != null) {
                                // The delay counts from submission, so queue wait and run time
                                // both use it up. Example: with delay 1000 and 300 ms used,
                                // delivery is posted 700 ms later. With 1200 ms used, it is posted
                                // at once in mode 1.
                                long used = SystemClock.elapsedRealtime() - data.info.startTime;
                                long realDelay = data.info.delay - used;
                                if (realDelay > 0) {
                                    postDelayed(new DelayedTask(taskRunner, data.info, data, 0), realDelay);
                                } else {
                                    post(new DelayedTask(taskRunner, data.info, data, 1));
                                }
                            }
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof TaskResult) {
                            TaskResult data = (TaskResult) msg.obj;
                            if (data.info != null) {
                                // Errors skip the delay. The id is removed before the callback
                                // receives the exception, or null if the value is not an
                                // Exception.
                                synchronized (taskRunner.lock) {
                                    taskRunner.pending.delete(data.info.id);
                                }
                                if (data.info.callback != null) {
                                    data.info.callback.onError(data.value instanceof Exception ? (Exception) data.value : null);
                                }
                            }
                        }
                        break;
                    // Any other message code calls onError(null) and leaves the id in pending.
                    default:
                        if (msg.obj instanceof TaskResult) {
                            TaskResult data = (TaskResult) msg.obj;
                            if (data.info != null && data.info.callback != null) {
                                data.info.callback.onError(null);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Bookkeeping for one submitted task. startTime is SystemClock.elapsedRealtime at submission,
     * and delay is the minimum number of milliseconds before a success is delivered.
     */
    public static class TaskInfo {
        public int id;
        public long startTime;
        public long delay;
        public Future future;
        public Job job;
        public TaskCallback callback;
    }

    /**
     * Holds a task's info together with either the job's return value or the exception it threw.
     */
    public static class TaskResult {
        public TaskInfo info;
        public Object value;
    }

    public static class TaskRunnable implements Runnable {
        public final int taskId;
        public final TaskOwner owner;

        public TaskRunnable(int taskId, TaskOwner owner) {
            this.taskId = taskId;
            this.owner = owner;
        }

        @Override
        public final void run() {
            if (owner != null) {
                int id = taskId;
                // The owner must be a TaskAdapter whose target is a TaskRunner; any other owner
                // type makes this cast throw.
                TaskRunner taskRunner = (TaskRunner) ((TaskAdapter) owner).target;
                TaskInfo runningData;
                synchronized (taskRunner.lock) {
                    runningData = (TaskInfo) taskRunner.pending.get(id);
                }
                // If the id is not in pending, nothing runs and no message is sent.
                if (runningData != null) {
                    TaskResult data = new TaskResult();
                    data.info = runningData;
                    try {
                        // A null job still reports success, with a null value.
                        if (runningData.job != null) {
                            data.value = runningData.job.run();
                        }

                        Message msg = Message.obtain(taskRunner.handler, 1, data);
                        msg.sendToTarget();
                    } catch (Exception e) {
                        data.value = e;

                        Message msg = Message.obtain(taskRunner.handler, 2, data);
                        msg.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Subclasses must implement onResult; errors are ignored unless onError is overridden.
     */
    public static abstract class TaskCallback {
        public abstract void onResult(Object data);

        public void onError(Exception e) {
        }
    }

    /**
     * Maps each task id to its TaskInfo. It is accessed under lock from execute, the worker thread
     * and the handler.
     */
    public final SparseArray pending = new SparseArray();
    public final Object lock = new Object();
    public final TaskHandler handler;
    public final ExecutorService executor;

    public TaskRunner() {
        pending.clear();
        handler = new TaskHandler(this);
        // With a single thread, jobs run one after another in submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    public final void execute(int id, Job job, TaskCallback callback, int delay) {
        // Non-positive ids are replaced by the next free non-positive id
        if (id <= 0) {
            synchronized (lock) {
                // SparseArray keeps its keys sorted, so keyAt(0) is the smallest id. Example: keys
                // {-2, 5} give -3, keys {3, 7} give 0, and an empty table keeps the id that was
                // passed in.
                if (pending.size() > 0) {
                    id = pending.keyAt(0);
                    if (id > 0) {
                        id = 0;
                    } else {
                        id--;
                    }
                }
            }
        }

        TaskInfo taskInfo = new TaskInfo();
        taskInfo.id = id;
        taskInfo.job = job;
        taskInfo.callback = callback;
        taskInfo.delay = delay;
        taskInfo.startTime = SystemClock.elapsedRealtime();
        Runnable task;
        try {
            // The runnable carries only the id and an adapter whose target is this runner.
            task = new TaskRunnable(id, new TaskAdapter(this, 16));
        } catch (RejectedExecutionException e) {
            e.getMessage();
            if (callback != null) {
                callback.onError(e);
            }
            e.getMessage();
            return;
        }
        synchronized (lock) {
            // Stored before submit so that the worker's lookup can find it. put replaces any entry
            // already stored under the same id.
            pending.put(id, taskInfo);
        }
        taskInfo.future = executor.submit(task);
    }
}
