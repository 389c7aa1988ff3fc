/*
 * Runnable that TaskRunner.TaskHandler posts to deliver a finished job's value. It removes the
 * task's id from the runner's pending table under the runner's lock, then passes result.value to
 * the task's callback if one is set.
 */
package com.velsadex.slib.core;

public final class DelayedTask implements Runnable {
    public final TaskRunner.TaskInfo info;
    public final TaskRunner.TaskResult result;
    public final int mode;
    public final TaskRunner runner;

    public DelayedTask(TaskRunner runner, TaskRunner.TaskInfo info, TaskRunner.TaskResult result,
                int mode) {
        this.mode = mode;
        this.runner = runner;
        this.info = info;
        this.result = result;
    }

    @Override
    public final void run() {
        // Mode 1 (posted at once) and every other mode (posted after the remaining delay) run the
        // same steps.
        switch (mode) {
            case 1:
                synchronized (runner.lock) {
                    runner.pending.delete(info.id);
                }
                if (info.callback != null) {
                    info.callback.onResult(result.value);
                }
                break;
            default:
                synchronized (runner.lock) {
                    runner.pending.delete(info.id);
                }
                if (info.callback != null) {
                    info.callback.onResult(result.value);
                }
                break;
        }
    }
}
