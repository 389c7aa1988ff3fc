/*
 * Abstract event read through three getters: an integer code, a payload and a priority.
 */
package app.event;

public abstract class Event {
    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();
}
