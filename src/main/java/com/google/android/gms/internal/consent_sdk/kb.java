/*
 * A single shared instance is exposed as a; the private constructor blocks any other.
 */
package com.google.android.gms.internal.consent_sdk;

public final class kb {
    public static final kb a = new kb();

    private kb() {
    }
}
