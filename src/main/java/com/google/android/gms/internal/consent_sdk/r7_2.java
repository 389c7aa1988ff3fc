package com.google.android.gms.internal.consent_sdk;

/**
 * Class with one shared instance in a and a private constructor.
 */
public final class r7_2 {
    public static final r7_2 a = new r7_2();

    private r7_2() {
    }
}
