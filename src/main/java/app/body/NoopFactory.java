/*
 * Holds ZERO and NoopImpl, a ResponseFactory whose create ignores both arguments.
 */
package app.body;

public final class NoopFactory {
    public static final int ZERO;

    static {
        ZERO = 0;
        new NoopFactory();
    }

    private NoopFactory() {
    }

    public static final class NoopImpl implements ResponseFactory {
        @Override
        public final Response create(LoginClickListener request, DayRecord overridePositiveButton) {
            // Callers going through ResponseFactory.INSTANCE get null for every request.
            return null;
        }
    }
}
