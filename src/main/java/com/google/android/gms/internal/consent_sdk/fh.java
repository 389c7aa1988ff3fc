/*
 * Runnable that reads a ConsentManager and an activity from the DispatchCallback it was given,
 * then loads the consent form if the held reference is set and otherwise clears adsHeldBack.
 */
package com.google.android.gms.internal.consent_sdk;

import callbacks.Callback;
import com.velsadex.slib.activity.SActivityBase;
import app.consent.ConsentManager;
import app.dispatch.DispatchCallback;

public final class fh implements Runnable {
    public final Callback c;
    public fh(final Callback state) {
        super();
        this.c = state;
    }

    @Override
    public final void run() {
        // The casts throw ClassCastException if the callback is not a DispatchCallback holding
        // these types.
        DispatchCallback state = (DispatchCallback)this.c;
        ConsentManager manager = (ConsentManager)state.target;
        SActivityBase activity  = (SActivityBase) state.arg;

        if (manager.consentInfo.holder.reference.get() != null) {
            manager.loadForm(activity, true);
        }else {
            manager.adsHeldBack = false;
        }
    }
}
