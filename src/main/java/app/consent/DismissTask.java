/*
 * Runs when the consent form is dismissed. If reload was requested, it first clears the manager's
 * adsHeldBack when the consent status is OBTAINED. It then asks ConsentManager.loadForm for a
 * fresh form with reload still true, so each later dismissal repeats the same cycle. Without
 * reload, dismissal does nothing and formError is not inspected.
 */
package app.consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.velsadex.slib.activity.SActivityBase;

public final class DismissTask implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager manager;
    public final boolean reload;
    public final SActivityBase activity;

    public DismissTask(ConsentManager manager, boolean reload, SActivityBase activity) {
        this.manager = manager;
        this.reload = reload;
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Handle dismissal by reloading form.
        if (reload) {
            // Once consent is obtained, ads are no longer held back before the reload.
            if (manager.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED)
                manager.adsHeldBack = false;
            // Passing true keeps reloading on for the next form; loadForm throws
            // IllegalStateException unless called on the main thread.
            manager.loadForm(activity, true);
        }
    }
}
