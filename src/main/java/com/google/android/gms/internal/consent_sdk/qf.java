/*
 * Factory chain that answers a request for a message class with the first factory that reports
 * support for it. The b method asks whether any factory supports the class. The a method returns
 * the chosen factory's gg and throws UnsupportedOperationException when none matches.
 */
package com.google.android.gms.internal.consent_sdk;

public final class qf implements xf {
    public final xf[] a;

    public qf(xf... factories) {
        this.a = factories;
    }

    @Override
    public final gg a(Class clazz) {
        // Needs at least two factories; entries past index 1 are never asked.
        for (int i = 0; i < 2; i++) {
            xf factory = a[i];
            if (factory.b(clazz)) {
                return factory.a(clazz);
            }
        }
        throw new UnsupportedOperationException("No factory is available for message type: ".concat(clazz.getName()));
    }

    @Override
    public final boolean b(Class clazz) {
        for (int i = 0; i < 2; i++) {
            if (a[i].b(clazz)) {
                return true;
            }
        }
        return false;
    }
}
