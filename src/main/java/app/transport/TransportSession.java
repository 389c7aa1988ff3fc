/*
 * Closing cannot be overridden and delegates to the session that subclasses return from
 * getSession.
 */
package app.transport;

import app.session.EventSession;

import java.io.Closeable;
import java.io.IOException;

public abstract class TransportSession implements Closeable {

    public abstract EventSession getSession();

    @Override
    public final void close() throws IOException {
        getSession().close();
    }

}
