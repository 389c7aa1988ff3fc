package main.handler;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
    public MainHandler(final Looper looper) {
        super(looper);
        Looper.getMainLooper();
    }

    /**
     * Handler() binds to the calling thread's Looper, which need not be the main one.
     */
    public MainHandler() {
        Looper.getMainLooper();
    }
}
