/*
 * Future completed only by a direct set call, used as a completer's fallback.
 */
package app.future;

public final class ValueFuture extends FutureBase {
    private ValueFuture() {
    }

    public static ValueFuture create() {
        return new ValueFuture();
    }

    public final boolean set(Object result) {
        // Null is stored as the NULL_VALUE sentinel; returns false without releasing waiters when
        // casValue fails.
        if (result == null) {
            result = NULL_VALUE;
        }
        if (helper.casValue(this, null, result)) {
            FutureBase.releaseWaiters(this);
            return true;
        }
        return false;
    }

    @Override
    public final boolean setException(Throwable throwable) {
        throw null;
    }
}
