/*
 * Contract for building a Response from a LoginClickListener and a DayRecord; INSTANCE defaults to
 * NoopImpl, which returns null.
 */
package app.body;

import app.internal.DDRelationDeps;

public interface ResponseFactory {
    NoopFactory.NoopImpl INSTANCE = create();

    static NoopFactory.NoopImpl create() {
        int zero = NoopFactory.ZERO;
        return new NoopFactory.NoopImpl();
    }

    /**
     * Constructs and discards a DDRelationDeps, then returns true; runs when ready is initialized.
     */
    static boolean computeReady() {
        new DDRelationDeps(null, 1, null);
        return true;
    }

    boolean ready = computeReady();

    Response create(LoginClickListener request, DayRecord overridePositiveButton);
}
