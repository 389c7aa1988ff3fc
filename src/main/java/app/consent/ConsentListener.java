package app.consent;

import app.consent2.ConsentInfoUpdateListener;
import app.consent2.ConsentStatusListener;
import app.consent2.FormError;

/**
 * Receives consent callbacks on behalf of one ConsentManager and writes the outcome back to it.
 */
public final class ConsentListener implements ConsentInfoUpdateListener, ConsentStatusListener {
    public final ConsentManager owner;

    public ConsentListener(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Handle the error.
        owner.canRequestAds = false;
    }
}
