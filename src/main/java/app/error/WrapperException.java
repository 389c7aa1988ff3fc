/*
 * Checked exception that only wraps a cause; the no-argument form has a null cause.
 */
package app.error;

public final class WrapperException extends Exception {
    public WrapperException() {
        this((Throwable) null);
    }

    public WrapperException(Throwable th) {
        super(th);
    }
}
