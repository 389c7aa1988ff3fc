/*
 * Serializable memoizer in which a volatile initialized flag guards a cached value. Because the
 * flag, the lock and the value are transient, serialization writes only the delegate, and the
 * delegate must itself be serializable for that to succeed.
 */
package app.remote;

import java.io.Serializable;

public final class SerializableMemoizingSupplier implements Serializable, ValueSupplier {
    public final ValueSupplier delegate;
    public transient volatile boolean initialized;
    public final transient SerializableLock lock = new SerializableLock();
    public transient Object value;

    public SerializableMemoizingSupplier(ValueSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String toString() {
        String str;
        StringBuilder sb = new StringBuilder();
        sb.append("Suppliers.memoize(");
        if (this.initialized) {
            str = "<supplier that returned " + this.value + ">";
        } else {
            str = this.delegate.toString();
        }
        sb.append(str);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final Object get() {
        if (!this.initialized) {
            SerializableLock serializableLock = this.lock;
            synchronized (serializableLock) {
                // Rechecked under the lock so concurrent first callers run the delegate only once.
                // A throwing delegate leaves initialized false, so the next call retries.
                if (!this.initialized) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    // Set after value, so a thread that reads true also sees the stored value.
                    this.initialized = true;
                    return obj;
                }
            }
        }
        return this.value;
    }

    /**
     * Deserialization skips the constructor and leaves the transient final lock null. Building a
     * new instance restores the lock and makes the first get compute the value again.
     */
    private Object readResolve() {
        return new SerializableMemoizingSupplier(this.delegate);
    }
}
