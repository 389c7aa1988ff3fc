/*
 * Keeps one shared instance in a, and the private constructor prevents any others.
 */
package com.google.android.gms.internal.consent_sdk;

public final class bb {
    public static final bb a = new bb();

    private bb() {
    }
}
