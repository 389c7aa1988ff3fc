package main.handler;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
    public MainHandler(final Looper looper) {
        super(looper);
    }

    /**
     * Binds to the main Looper, whichever thread builds it.
     */
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
