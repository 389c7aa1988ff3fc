/*
 * Keeps one shared instance in a, and the private constructor prevents any others.
 */
package com.google.android.gms.internal.consent_sdk;

public final class a8_2 {
    public static final a8_2 a = new a8_2();

    private a8_2() {
    }
}
