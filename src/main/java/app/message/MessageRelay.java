package app.message;

/**
 * Passes a message on to its receiver.
 */
public class MessageRelay {
    public final Receiver receiver;

    public MessageRelay(Receiver receiver) {
        this.receiver = receiver;
    }

    public interface Receiver {
        void onMessage(int what, Object obj);
    }
}
