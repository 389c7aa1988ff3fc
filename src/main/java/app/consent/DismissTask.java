package app.consent;

import com.google.android.ump.ConsentForm;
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

    /**
     * Acts only when built with reload set; otherwise dismissal changes nothing.
     */
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Handle dismissal by reloading form.
        if (reload) {
            // Ads are turned off before the reload when the consent information reports 3.
            if (manager.consentInfo.getConsentStatus() == 3)
                manager.adsHeldBack = false;
            // Passes true again, so the next form's callback is also built to reload.
            manager.loadForm(activity, true);
        }
    }
}
