/*
 * Keeps one shared instance in a, and the private constructor prevents any others.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b7_2 {
    public static final b7_2 a = new b7_2();

    private b7_2() {
    }
}
