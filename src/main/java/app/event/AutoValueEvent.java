/*
 * Immutable value implementation of Event whose equality and hash cover the code, payload and
 * priority together.
 */
package app.event;

public final class AutoValueEvent extends Event {

    private final Integer code;
    private final Object payload;
    private final Priority priority;

    /**
     * The code may be null, but payload and priority must not be; payload is checked first, so
     * with both null the message is "Null payload".
     */
    public AutoValueEvent(Integer code, Object payload, Priority priority) {
        this.code = code;
        if (payload != null) {
            this.payload = payload;
            if (priority != null) {
                this.priority = priority;
                return;
            }
            throw new NullPointerException("Null priority");
        }
        throw new NullPointerException("Null payload");
    }

    @Override
    public final Integer getCode() {
        return code;
    }

    @Override
    public final Object getPayload() {
        return payload;
    }

    @Override
    public final Priority getPriority() {
        return priority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any Event subclass can compare equal, because the check reads the abstract getters
        // rather than requiring this concrete class.
        if (!(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        Integer num = this.code;
        boolean result = false;
        // A null code matches only a null code; otherwise Integer.equals compares the values.
        if (num != null ? num.equals(event.getCode()) : event.getCode() == null) {
            if (this.payload.equals(event.getPayload()) && this.priority.equals(event.getPriority())) {
                return true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        Integer num = this.code;
        int codeHash = 0;
        if (num != null) {
            codeHash = num.hashCode();
        }
        // Multiply-xor mix with the odd constant 1000003; a null code contributes 0, so the first
        // step is (0 ^ 1000003) * 1000003 before payload and priority are folded in.
        return ((((codeHash ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
