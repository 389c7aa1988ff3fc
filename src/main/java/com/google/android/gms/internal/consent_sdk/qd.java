/*
 * Abstract Cloneable base whose clone returns the af made by a_6.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class qd extends Object implements Cloneable {
    public abstract af a_6();

    @Override
    public Object clone() {
        return a_6();
    }
}
