/*
 * Holds two strings exactly as given, in final fields a and b.
 */
package com.google.android.gms.internal.consent_sdk;

public final class l0_2 {
    public final String a;
    public final String b;

    public l0_2(String key, String value) {
        this.a = key;
        this.b = value;
    }
}
