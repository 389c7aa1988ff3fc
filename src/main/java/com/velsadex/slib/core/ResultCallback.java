package com.velsadex.slib.core;

/**
 * Reports the value job to DataTask.finish: code 0 with the value on success, code 2 with the
 * exception on error.
 */
public class ResultCallback extends TaskRunner.TaskCallback {
    public final DataTask.TaskEntry callback;
    public final DataTask owner;

    public ResultCallback(DataTask owner, DataTask.TaskEntry callback) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object data) {
        String entryTag = callback.label;
        owner.queue.size();
        DataTask.finish(owner, callback, 0, data);
    }

    @Override
    public final void onError(Exception e) {
        e.getMessage();
        DataTask.finish(owner, callback, 2, e);
    }
}
