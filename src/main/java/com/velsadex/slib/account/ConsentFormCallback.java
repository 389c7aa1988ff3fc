package com.velsadex.slib.account;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import shop.payment.AdSplashController;
import app.core.ErrorCallback;
import app.consent.ConsentManager;
import app.consent.DismissTask;
import app.consent2.ConsentFormLoadListener;
import app.dialog.DismissListener;
import display.EdgeToEdgeUtil;
import app.net2.ApiClient;

import com.google.android.gms.internal.consent_sdk.b0_2;
import com.google.android.gms.internal.consent_sdk.e0_2;
import com.google.android.gms.internal.consent_sdk.n0_2;
import com.google.android.gms.internal.consent_sdk.p4_2;
import com.google.android.gms.internal.consent_sdk.q0_2;
import com.google.android.gms.internal.consent_sdk.x0_2;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;

import java.util.Queue;

public final class ConsentFormCallback implements ErrorCallback, ConsentFormLoadListener, DismissListener {

    public final Object owner;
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
    public void onConsentFormLoaded(e0_2 form) {
        final ConsentManager manager = (ConsentManager) owner;
        final SActivityBase activityBase = (SActivityBase) activity;

        manager.form = form;
        manager.loader.getStatus();

        if (requireCheck && manager.loader.getStatus() != 2) {
            manager.canRequestAds = false;
            return;
        }

        e0_2 consentForm = manager.form;
        DismissTask dismissTask = new DismissTask(manager, requireCheck, activityBase);
        final byte b = Looper.myLooper() == Looper.getMainLooper() ? (byte) 1 : 0;
        if (b == 0) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        ((Queue) consentForm.f.h.get()).add(Long.valueOf(System.currentTimeMillis()));
        if (!consentForm.i.compareAndSet(false, true)) {
            String str = !consentForm.m ? "ConsentForm#show can only be invoked once." : "Privacy options form is being loading. Please try again later.";
            p4_2 formError = new p4_2(3, str);
            consentForm.c(formError);
            formError.a();
            dismissTask.dismiss();
            return;
        }
        final q0_2 formView = consentForm.h;
        x0_2 formClient = formView.d;
        final n0_2 task = new n0_2(formClient);
        formView.c.post(task);
        b0_2 lifecycleCallbacks = new b0_2(consentForm, activityBase);
        consentForm.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        consentForm.l.set(lifecycleCallbacks);
        consentForm.b.a = activityBase;
        final Dialog dialog = new Dialog(activityBase, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(consentForm.h);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window == null) {
            p4_2 formError = new p4_2(3, "Activity with null windows is passed in.");
            consentForm.c(formError);
            formError.a();
            dismissTask.dismiss();
            return;
        }
        window.setLayout(-1, -1);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFlags(16777216, 16777216);
        EdgeToEdgeUtil.apply(window);
        consentForm.k.set(dismissTask);
        dialog.show();
        consentForm.g = dialog;
        consentForm.h.a("UMP_messagePresented", "");
        consentForm.c(null);
    }

    @Override
    public void onFailure(int error, String description) {
        final SModifyEmailActivity emailActivity = (SModifyEmailActivity) owner;
        final TextView statusTv = (TextView) activity;
        if (emailActivity.isClosing()) {
            return;
        }
        emailActivity.loadingOverlay.dismiss();
        statusTv.setText(emailActivity.getString(R.string.slib_login_get_vcode));
        int res;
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

        manager.adProvider.refresh();
        if (requireCheck) {
            manager.resumed = true;
            manager.loadAds(activityBase);
        }
    }
}
