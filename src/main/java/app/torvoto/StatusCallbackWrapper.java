/*
 * Holds a TaskSource as the callback target for this StatusCallbackBase subclass.
 */
package app.torvoto;

import app.tasks.TaskSource;

public final class StatusCallbackWrapper extends StatusCallbackBase {
    public final TaskSource callback;

    public StatusCallbackWrapper(TaskSource callback) {
        this.callback = callback;
    }
}
