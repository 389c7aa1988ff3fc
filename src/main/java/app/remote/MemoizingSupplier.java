/*
 * Wraps a supplier so that its result is cached once a call to it returns. The delegate field also
 * serves as the done flag: it is cleared after the first success, so later reads skip the lock.
 */
package app.remote;

public final class MemoizingSupplier implements ValueSupplier {
    public final SerializableLock lock = new SerializableLock();
    public volatile ValueSupplier delegate;
    public Object value;

    public MemoizingSupplier(ValueSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String toString() {
        String str;
        StringBuilder sb = new StringBuilder();
        sb.append("Suppliers.memoize(");
        ValueSupplier supplier = this.delegate;
        if (supplier == null) {
            str = "<supplier that returned " + this.value + ">";
        } else {
            str = supplier.toString();
        }
        sb.append(str);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final Object get() {
        if (this.delegate != null) {
            synchronized (this.lock) {
                // Rechecked under the lock because another thread may have finished while this one
                // waited. If delegate.get throws, delegate stays set and the next call retries.
                if (this.delegate != null) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    // Clearing the volatile field after writing value makes value visible to
                    // threads that later read delegate as null.
                    this.delegate = null;
                    return obj;
                }
            }
        }
        return this.value;
    }
}
