/*
 * Executor backed by a pool with one worker thread, whose threads come from q1_2 and are named
 * "Google consent worker". Tasks run one at a time in the order they were submitted. The weak
 * reference f stands for the worker thread and starts empty. A task submitted from the thread that
 * f refers to runs at once on the caller.
 */
package com.google.android.gms.internal.consent_sdk;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class r1_2 implements Executor {
    public final AtomicInteger c;
    public WeakReference<Thread> f;
    public final ThreadPoolExecutor d;

    public r1_2(String namePrefix) {
        this.c = new AtomicInteger(1);
        this.f = new WeakReference<Thread>(null);
        q1_2 threadFactory = new q1_2(this, "Google consent worker");
        // One core and one maximum thread with an unbounded queue, so work never runs in parallel
        // and submissions are never rejected for capacity.
        this.d = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // The idle worker exits after 30 seconds, and the next task starts a new thread.
        this.d.allowCoreThreadTimeOut(true);
    }

    // Runs inline when already on the worker thread.
    @Override
    public final void execute(Runnable command) {
        // This avoids queuing a nested task behind the task that is submitting it on the same
        // single thread.
        if (Thread.currentThread() == f.get()) {
            command.run();
        } else {
            d.execute(command);
        }
    }
}
