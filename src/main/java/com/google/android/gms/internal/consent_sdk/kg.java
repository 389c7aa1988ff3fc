/*
 * Overrides a so that, unless g is set, an element at index 0 when d is positive, or any entry
 * yielded by b(), leads to an exception before pg.a is reached.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.Iterator;
import java.util.Map;

public final class kg extends pg {
    public kg() {
        super(null);
    }

    @Override
    public final void a() {
        if (!this.g) {
            if (this.d > 0) {
                d(0).c.getClass();
                throw new ClassCastException();
            }
            Iterator iterator = b().iterator();
            if (iterator.hasNext()) {
                ((Map.Entry) iterator.next()).getKey().getClass();
                throw new ClassCastException();
            }
        }
        // Reached only when g is true or when there is neither an element at index 0 nor any entry
        // from b().
        super.a();
    }
}
