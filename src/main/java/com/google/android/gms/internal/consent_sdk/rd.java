/*
 * Plain holder that keeps a ub, the Activity, the ConsentParams and the ConsentInformation given
 * at construction in final fields.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import app.consent2.ConsentInformation;
import app.consent2.ConsentParams;

public final class rd {
    public final ub a;
    public final Activity b;
    public final ConsentParams c;
    public final ConsentInformation d;

    public rd(ub consentHelper, Activity activity, ConsentParams params, ConsentInformation information, vc configChangeListener) {
        this.a = consentHelper;
        this.b = activity;
        this.c = params;
        this.d = information;
    }
}
