/*
 * Holds one shared SimpleCallback.Impl, built by create() when the interface's static fields
 * initialize.
 */
package app.body;

public interface BodyFactory {
    SimpleCallback.Impl INSTANCE = create();

    static SimpleCallback.Impl create() {
        int zero = SimpleCallback.ZERO;
        return new SimpleCallback.Impl();
    }
}
