/*
 * Keeps one shared instance in a, and the private constructor prevents any others.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b8_2 {
    public static final b8_2 a = new b8_2();

    private b8_2() {
    }
}
