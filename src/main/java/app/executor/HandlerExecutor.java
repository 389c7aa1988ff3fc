package app.executor;

import android.os.Looper;

import app.handler.MainHandler;

import java.util.concurrent.Executor;

/** An {@link Executor} that schedules tasks on a {@link MainHandler}. */
public class HandlerExecutor implements Executor {

    public final MainHandler handler;

    public HandlerExecutor(Looper looper) {
        this.handler = new MainHandler(looper);
    }

    /**
     * Hands r to the handler built on the constructor's looper. That handler decides when and on
     * which thread it runs.
     */
    @Override
    public final void execute(Runnable r) {
        handler.post(r);
    }

}
