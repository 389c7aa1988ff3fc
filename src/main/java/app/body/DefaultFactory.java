/*
 * Holds one shared DefaultsHolder.Impl, built by create() when the interface's static fields
 * initialize.
 */
package app.body;

public interface DefaultFactory {
    DefaultsHolder.Impl INSTANCE = create();

    static DefaultsHolder.Impl create() {
        int zero = DefaultsHolder.ZERO;
        return new DefaultsHolder.Impl();
    }
}
