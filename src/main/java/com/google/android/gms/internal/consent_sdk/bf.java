/*
 * Abstract cf subclass whose instances each start with zzb set to we.c.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class bf extends cf {

    protected final we zzb = we.c;

}
