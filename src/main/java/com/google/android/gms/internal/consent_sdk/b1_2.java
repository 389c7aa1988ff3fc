/*
 * Three mutable public fields: a and b start null, and c starts at 1.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b1_2 {
    public String a;
    public Integer b;
    public int c = 1;
}
