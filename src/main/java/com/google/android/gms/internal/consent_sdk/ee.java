/*
 * Holds two public int fields; the constructor passes null upward and keeps none of its arguments.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ee extends ge {
    public int b;
    public int a = 0;

    public ee(byte[] buf, int off, int len, boolean flag, fe source) {
        super(null);
    }
}
