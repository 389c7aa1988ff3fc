/*
 * Holds a TaskSource as the callback target for this ErrorCallbackBase subclass.
 */
package app.torvoto;

import app.tasks.TaskSource;

public final class ErrorCallbackWrapper extends ErrorCallbackBase {
    public final TaskSource callback;

    public ErrorCallbackWrapper(TaskSource callback) {
        this.callback = callback;
    }
}
