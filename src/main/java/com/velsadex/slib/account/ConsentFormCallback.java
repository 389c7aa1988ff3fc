/*
 * Serves as one of three unrelated callbacks, with the role set by which method the caller
 * invokes: a consent-form load listener, an error handler for the change-email screen, and a
 * dismiss listener for the ad splash flow. Each method casts owner and activity to the types its
 * role needs. An instance must therefore be built with objects that match the callback it is
 * registered as, or the cast throws ClassCastException. The flag requireCheck changes the
 * behaviour in every role.
 */
package com.velsadex.slib.account;

import android.view.KeyEvent;
import android.widget.TextView;

import shop.payment.AdSplashController;
import app.core.ErrorCallback;
import app.consent.ConsentManager;
import app.consent.DismissTask;
import app.consent2.ConsentFormLoadListener;
import app.dialog.DismissListener;
import app.net2.ApiClient;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;


public final class ConsentFormCallback implements ErrorCallback, ConsentFormLoadListener, DismissListener {

    public final Object owner;
    /**
     * Holds either the status TextView or the SActivityBase. Both satisfy KeyEvent.Callback, which
     * is why this shared field type can carry either one.
     */
    public final KeyEvent.Callback activity;
    public final boolean requireCheck;

    public ConsentFormCallback(SModifyEmailActivity activity, TextView statusView, boolean required) {
        this.owner = activity;
        this.activity = statusView;
        this.requireCheck = required;
    }

    public ConsentFormCallback(Object owner, boolean required, SActivityBase activity) {
        this.owner = owner;
        this.requireCheck = required;
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoaded(ConsentForm form) {
        final ConsentManager manager = (ConsentManager) owner;
        final SActivityBase activityBase = (SActivityBase) activity;

        manager.form = form;

        // When requireCheck is set and no consent is required, the form is kept but not shown, and
        // adsHeldBack is cleared. In every other case the form is shown, and DismissTask handles
        // its closing.
        if (requireCheck && manager.consentInfo.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            manager.adsHeldBack = false;
            return;
        }

        ConsentForm consentForm = manager.form;
        DismissTask dismissTask = new DismissTask(manager, requireCheck, activityBase);
        consentForm.show(activityBase, dismissTask);
    }

    @Override
    public void onFailure(int error, String description) {
        final SModifyEmailActivity emailActivity = (SModifyEmailActivity) owner;
        final TextView statusTv = (TextView) activity;
        // If the account is no longer valid, the screen finishes and nothing else is touched.
        if (emailActivity.finishIfAccountInvalid()) {
            return;
        }
        emailActivity.waitingWindow.dismiss();
        statusTv.setText(emailActivity.getString(R.string.slib_login_get_vcode));
        int res;
        // Error 200004 gets an email-specific message only when requireCheck is set. Otherwise
        // ApiClient maps the code, and an unmapped code (0) falls back to the generic send-code
        // failure.
        if (requireCheck && error == 200004) {
            res = R.string.slib_err_200004_email;
        } else {
            res = ApiClient.errorStringRes(error);
            if (res == 0) {
                res = R.string.slib_login_get_vcode_fail;
            }
        }
        emailActivity.showError(res);
    }

    @Override
    public void onDismiss() {
        final AdSplashController manager = (AdSplashController) owner;
        final SActivityBase activityBase = (SActivityBase) activity;

        manager.adProvider.loadAd(activityBase);
        // The ad is always requested. Only when requireCheck is set is the controller also marked
        // resumed and told to load its ads.
        if (requireCheck) {
            manager.resumed = true;
            manager.loadAds(activityBase);
        }
    }
}
