/*
 * Builds a ListenableFuture that a callback completes through a Completer handle. create links the
 * two, runs the Resolver, and records a tag for debugging text. The future reaches the completer
 * only through a weak reference, while the completer holds the future strongly until it finishes;
 * if the caller drops an unfinished completer, its finalizer fails the future instead of leaving
 * it pending. Completion, failure and cancellation each unlink the pair.
 */
package app.future;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureResolver {
    private FutureResolver() {
    }

    public static ResolvableFuture create(Resolver resolver) {
        Completer completer = new Completer();
        ResolvableFuture future = new ResolvableFuture(completer);
        completer.future = future;
        // The resolver's class is the default tag, replaced below only if resolve returns a
        // non-null tag.
        completer.tag = resolver.getClass();
        // A throwing resolver does not escape create: its exception fails the future, which is
        // still returned.
        try {
            Object tag = resolver.resolve(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.delegate.setException(e);
        }
        return future;
    }

    public static final class Completer {
        public Object tag;
        public ResolvableFuture future;
        public boolean completed;
        /**
         * Completed with null by cancel, or by finalize when the completer was never completed;
         * set and setException only drop the reference.
         */
        public ValueFuture fallback = ValueFuture.create();

        public final void set(Object result) {
            // Marked completed even when the future is already unlinked, so a later finalize
            // leaves the fallback alone.
            completed = true;
            ResolvableFuture future = this.future;
            if (future != null) {
                CompleterTagFuture delegate = future.delegate;
                // null results are stored as a sentinel value
                Object value = result == null ? FutureBase.NULL_VALUE : result;
                // Only when casValue succeeds are waiters released and the completer unlinked; on
                // failure this call changes nothing further.
                if (FutureBase.helper.casValue(delegate, null, value)) {
                    FutureBase.releaseWaiters(delegate);
                    tag = null;
                    this.future = null;
                    fallback = null;
                }
            }
        }

        public final void setException(Throwable throwable) {
            completed = true;
            ResolvableFuture future = this.future;
            // Unlinking happens only if the delegate accepted the exception.
            if (future != null && future.delegate.setException(throwable)) {
                tag = null;
                this.future = null;
                fallback = null;
            }
        }

        @Override
        public final void finalize() {
            // Runs when the collector reclaims the completer; a still-linked, unfinished future is
            // failed with the tag in the message.
            ResolvableFuture future = this.future;
            if (future != null) {
                FutureBase delegate = future.delegate;
                if (!delegate.isDone()) {
                    delegate.setException(new LightweightException("The completer object was garbage collected - this future would"
                            + " otherwise never complete. The tag was: " + tag));
                }
            }
            // A completer that never called set or setException still resolves its fallback with
            // null.
            if (!completed) {
                ValueFuture valueFuture = fallback;
                if (valueFuture != null) {
                    valueFuture.set(null);
                }
            }
        }
    }

    public static final class LightweightException extends Throwable {
        public LightweightException(String message) {
            super(message);
        }

        @Override
        public final synchronized Throwable fillInStackTrace() {
            return this;
        }
    }

    public static final class ResolvableFuture implements ListenableFuture {
        public final CompleterTagFuture delegate = new CompleterTagFuture(this);
        public final WeakReference completerRef;

        public ResolvableFuture(Completer completer) {
            completerRef = new WeakReference(completer);
        }

        @Override
        public final void addListener(Runnable runnable, Executor executor) {
            delegate.addListener(runnable, executor);
        }

        @Override
        public final boolean cancel(boolean mayInterruptIfRunning) {
            // The completer is read before cancelling; if it was already collected, only the
            // delegate is cancelled.
            Completer completer = (Completer) completerRef.get();
            boolean cancelled = delegate.cancel(mayInterruptIfRunning);
            if (cancelled && completer != null) {
                completer.tag = null;
                completer.future = null;
                completer.fallback.set(null);
            }
            return cancelled;
        }

        @Override
        public final Object get() throws InterruptedException {
            return delegate.get();
        }

        @Override
        public final boolean isCancelled() {
            // Cancellation is recognised by the type of the delegate's stored value.
            return delegate.value instanceof FutureBase.Cancellation;
        }

        @Override
        public final boolean isDone() {
            return delegate.isDone();
        }

        @Override
        public final String toString() {
            return delegate.toString();
        }

        @Override
        public final Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            return delegate.get(timeout, unit);
        }
    }
}
