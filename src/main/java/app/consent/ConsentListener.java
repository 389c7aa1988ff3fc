/*
 * Failure callback for a consent request: when the consent platform reports an error, it clears
 * adsHeldBack on the ConsentManager it was built with.
 */
package app.consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final ConsentManager owner;

    public ConsentListener(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Handle the error.
        owner.adsHeldBack = false;
    }
}
