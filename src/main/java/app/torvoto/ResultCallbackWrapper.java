/*
 * Holds a TaskSource as the callback target for this ResultCallbackBase subclass.
 */
package app.torvoto;

import app.tasks.TaskSource;

public final class ResultCallbackWrapper extends ResultCallbackBase {
    public final TaskSource callback;

    public ResultCallbackWrapper(TaskSource callback) {
        this.callback = callback;
    }
}
