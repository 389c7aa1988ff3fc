/*
 * Holds reflected get, set and size Methods as a MethodSet: EMPTY has all three null, and cached
 * is a mutable static slot.
 */
package app.reflect;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static final ReflectionCache INSTANCE = new ReflectionCache();
    public static final MethodSet EMPTY = new MethodSet(null, null, null);

    /**
     * Not assigned in this class and starts as null.
     */
    public static MethodSet cached;

    private ReflectionCache() {
    }

    public static final class MethodSet {
        public final Method getMethod;
        public final Method setMethod;
        public final Method sizeMethod;

        public MethodSet(Method getMethod, Method setMethod, Method sizeMethod) {
            this.getMethod = getMethod;
            this.setMethod = setMethod;
            this.sizeMethod = sizeMethod;
        }
    }
}
