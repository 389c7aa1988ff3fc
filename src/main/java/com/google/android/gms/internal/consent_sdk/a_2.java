/*
 * Lazily creates a single i_2 from the caller's Application context, under a lock on a_2.class,
 * and returns that same object on every later call.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import com.velsadex.slib.activity.SActivityBase;

public abstract class a_2 {

    public static i_2 a;

    public static a_2 a(SActivityBase ctx) {
        synchronized (a_2.class) {
            if(a == null) {
                new j_2(null);
                Application application = (Application) ctx.getApplicationContext();
                // This throws NullPointerException when getApplicationContext yields null.
                application.getClass();
                a = new i_2(application);
            }
            return a;
        }
    }
}
