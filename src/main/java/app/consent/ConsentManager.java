package app.consent;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.consent_sdk.a_2;
import com.google.android.gms.internal.consent_sdk.e0_2;
import com.google.android.gms.internal.consent_sdk.i_2;
import com.google.android.gms.internal.consent_sdk.j0_2;
import com.google.android.gms.internal.consent_sdk.k_2;
import com.google.android.gms.internal.consent_sdk.l0_2;
import com.google.android.gms.internal.consent_sdk.l1_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.p4_2;
import com.google.android.gms.internal.consent_sdk.q7_2;
import com.google.android.gms.internal.consent_sdk.s1_2;
import com.velsadex.slib.account.ConsentFormCallback;
import com.velsadex.slib.activity.SActivityBase;

import java.util.Queue;

/**
 * Process-wide singleton that loads consent forms and holds whether ads may be requested.
 */
public class ConsentManager {
    private ConsentManager() {
    }

    public static ConsentManager instance;

    public static ConsentManager getInstance() {
        if (instance == null)
            instance = new ConsentManager();
        return instance;
    }

    public boolean canRequestAds;
    public q7_2 loader;
    public e0_2 form;

    public final void loadForm(SActivityBase activity, boolean reload) {
        // Cleared first, so form stays null if loading stops early.
        form = null;
        // Loads a consent form. Must be called on the main thread.
        ConsentFormCallback callback = new ConsentFormCallback(this, reload, activity);
        ConsentListener listener = new ConsentListener(this);

        a_2 consentInstance = a_2.a(activity);
        ((Queue) ((l1_2) ((i_2) consentInstance).i.zzb()).g.get()).add(System.currentTimeMillis());
        j0_2 formSource = (j0_2) ((i_2) consentInstance).f.zzb();

        Handler mainHandler = s1_2.a;
        // Any thread other than the main one gets an IllegalStateException here, before any form
        // is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }

        l0_2 next = (l0_2) formSource.c.get();
        // When no form is available, the listener gets a failure with code 3, which turns ads off,
        // and no form is shown.
        if (next == null) {
            listener.onConsentInfoUpdateFailure(
                    new p4_2(3, "No available form can be built.").a());
            return;
        }

        k_2 builder = (k_2) formSource.a.zzb();
        e0_2 consentForm = (e0_2) new l_2(builder.a, next).a.zzb();
        // callback and listener receive the outcome of showing this form.
        consentForm.a(callback, listener);
    }
}
