/*
 * Holds one a2_2 reference that is fixed when the object is constructed.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b2_2 {
    public final a2_2 a;

    public b2_2(a2_2 a) {
        this.a = a;
    }
}
