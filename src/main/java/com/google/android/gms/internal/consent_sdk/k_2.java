/*
 * Stores the i_2 given to its constructor in field a.
 */
package com.google.android.gms.internal.consent_sdk;

public final class k_2 {
    public final i_2 a;

    public k_2(i_2 jsonParser, m_2 connectionOptions) {
        this.a = jsonParser;
    }
}
