/*
 * Abstract de subclass whose constructor ignores its ce argument.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class ae extends de {
    public ae(ce param) {

    }
}
