/*
 * Provider that builds a new RegisterRequest on every get call; Holder keeps one shared supplier
 * instance.
 */
package app.supply;

import app.inject.Provider;

public final class EngineSupplier implements Provider {
    @Override
    public final Object get() {
        return new RegisterRequest();
    }

    public static final class Holder {
        public static final EngineSupplier INSTANCE = new EngineSupplier();

        private Holder() {
        }
    }
}
