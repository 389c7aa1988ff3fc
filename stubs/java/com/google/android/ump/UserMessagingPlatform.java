// Stand-in for Google's User Messaging Platform (UMP) API that this app calls
// (com.google.android.ump.UserMessagingPlatform); user-messaging-platform is not served, so this small
// working copy is built with the app. Consent is kept in the app's shared preferences. The info
// update decides from the device's region, as the real service does: in the EEA, the UK and
// Switzerland a consent message exists and consent is required until the user has answered the
// form; elsewhere it is not required and there is no form. The form is a plain dialog; either answer
// records OBTAINED, closes it and reports the dismissal.
package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class UserMessagingPlatform {
    private static Info info;

    private UserMessagingPlatform() {
    }

    /** One per process: a new application context (a new process, e.g. a new test) gets a new one. */
    public static ConsentInformation getConsentInformation(Context context) {
        if (info == null || info.context != context.getApplicationContext()) {
            info = new Info(context.getApplicationContext());
        }
        return info;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        Info consentInfo = (Info) getConsentInformation(context);
        Handler main = new Handler(Looper.getMainLooper());
        if (!consentInfo.isConsentFormAvailable()) {
            main.post(() -> onFailure.onConsentFormLoadFailure(
                    new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.")));
            return;
        }
        Form form = new Form(consentInfo);
        main.post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private static final class Info implements ConsentInformation {
        private final Context context;
        private final SharedPreferences prefs;
        private boolean formAvailable;

        Info(Context context) {
            this.context = context;
            prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
            boolean messageRegion = CONSENT_REGIONS.contains(locale.getCountry().toUpperCase(Locale.ROOT));
            formAvailable = messageRegion;
            int status;
            if (!messageRegion) {
                status = ConsentStatus.NOT_REQUIRED;
            } else if (getConsentStatus() == ConsentStatus.OBTAINED) {
                status = ConsentStatus.OBTAINED;
            } else {
                status = ConsentStatus.REQUIRED;
            }
            prefs.edit().putInt("consent_status", status).apply();
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return prefs.getInt("consent_status", ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return formAvailable;
        }
    }

    private static final class Form implements ConsentForm {
        private final Info consentInfo;
        private boolean shown;

        Form(Info consentInfo) {
            this.consentInfo = consentInfo;
        }

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            if (shown) {
                listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                        "ConsentForm#show can only be invoked once."));
                return;
            }
            shown = true;
            Dialog dialog = new Dialog(activity);
            dialog.setCancelable(false);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(activity);
            message.setText("This app asks for your consent to use your personal data to show ads.");
            layout.addView(message);
            Button consent = new Button(activity);
            consent.setText("Consent");
            layout.addView(consent);
            Button decline = new Button(activity);
            decline.setText("Do not consent");
            layout.addView(decline);
            android.view.View.OnClickListener answer = v -> {
                consentInfo.prefs.edit().putInt("consent_status", ConsentInformation.ConsentStatus.OBTAINED).apply();
                dialog.dismiss();
                listener.onConsentFormDismissed(null);
            };
            consent.setOnClickListener(answer);
            decline.setOnClickListener(answer);
            dialog.setContentView(layout);
            dialog.show();
        }
    }
}
