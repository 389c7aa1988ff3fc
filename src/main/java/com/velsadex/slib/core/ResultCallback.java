package com.velsadex.slib.core;

/**
 * Reports the value job to SDataTask.finish: code 0 with the value on success, code 2 with the
 * exception on error.
 */
public class ResultCallback extends TaskRunner.TaskCallback {
    public final SDataTask.TaskEntry callback;
    public final SDataTask owner;

    public ResultCallback(SDataTask owner, SDataTask.TaskEntry callback) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object data) {
        owner.queue.size();
        SDataTask.finish(owner, callback, 0, data);
    }

    @Override
    public final void onError(Exception e) {
        e.getMessage();
        SDataTask.finish(owner, callback, 2, e);
    }
}
