/*
 * Holds one shared NoBody, built by create() when the interface's static fields initialize.
 */
package app.body;

public interface NoBodyFactory {
    NoBody INSTANCE = create();

    static NoBody create() {
        int zero = EmptyUtils.ZERO;
        return new NoBody();
    }
}
