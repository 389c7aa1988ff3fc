package com.velsadex.slib.core;

/**
 * Job run on TaskRunner's thread for a SDataTask entry. Mode 0 returns the entry callback's value,
 * or null when there is no callback. Any other mode returns the provider's progress, or 0 when
 * there is no provider.
 */
public final class ResultTask implements Job {
    public final SDataTask owner;
    public final SDataTask.TaskEntry callback;
    public final int mode;

    public ResultTask(SDataTask owner, SDataTask.TaskEntry callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object run() {
        switch (mode) {
            default:
                owner.queue.size();
                ProgressProvider progressProvider = callback.listener;
                return progressProvider != null ? progressProvider.getProgress() : 0;
            case 0:
                Object value = null;
                owner.queue.size();
                if (callback.callback != null) {
                    callback.callback.toString();
                    value = callback.callback.getValue();
                }
                owner.queue.size();
                return value;
        }
    }
}
