package app.consent;

import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.velsadex.slib.account.ConsentFormCallback;
import com.velsadex.slib.activity.SActivityBase;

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

    public boolean adsHeldBack;
    public ConsentInformation consentInfo;
    public ConsentForm form;

    public final void loadForm(SActivityBase activity, boolean reload) {
        // Cleared first, so form stays null if loading stops early.
        form = null;
        // Loads a consent form. Must be called on the main thread.
        ConsentFormCallback callback = new ConsentFormCallback(this, reload, activity);
        ConsentListener listener = new ConsentListener(this);
        // Any thread other than the main one gets an IllegalStateException here, before any form
        // is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        // When no form is available, the listener gets a failure with code 3, which turns ads off,
        // and no form is shown. callback and listener receive the outcome of loading the form.
        UserMessagingPlatform.loadConsentForm(activity, callback::onConsentFormLoaded, listener::onConsentInfoUpdateFailure);
    }
}
