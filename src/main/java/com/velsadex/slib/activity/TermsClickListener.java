/*
 * Click handler for the terms screen. Action 0 declines with result 2 and closes. Any other action
 * opens the consent form, but only when an ad manager exists and ConsentManager reports a form
 * available. In every other case the click does nothing.
 */
package com.velsadex.slib.activity;

import android.view.View;

import app.consent.ConsentManager;

public final class TermsClickListener implements View.OnClickListener {
    public final int action;
    public final STermsOfUseActivity activity;

    public TermsClickListener(STermsOfUseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.activity.setResult(2);
                this.activity.finish();
                return;
            default:
                if (SActivityBase.adManager != null) {
                    ConsentManager consentManager = ConsentManager.getInstance();
                    if (consentManager.consentInfo.isConsentFormAvailable()) {
                        consentManager.loadForm(this.activity, false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
