package app.supply;

import app.inject.Provider;

/**
 * Provider that builds a new Game on every get call; Holder keeps one shared supplier instance.
 */
public final class WorkerSupplier implements Provider {
    @Override
    public final Object get() {
        return new Game();
    }

    public static final class Holder {
        public static final WorkerSupplier INSTANCE = new WorkerSupplier();

        private Holder() {
        }
    }
}
