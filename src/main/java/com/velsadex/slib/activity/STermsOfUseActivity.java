/*
 * Shows the terms-of-use screen, with entries for back, user terms, privacy policy and the consent
 * form, and offers a static helper that builds app-identity query parameters. onCreate wires the
 * click listeners and passes the server URL prefix to both link listeners. Each onResume decides
 * again whether the consent-form entry and its divider line are shown.
 */
package com.velsadex.slib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.velsadex.moonbook.R;

import app.consent.ConsentManager;
import app.settings.AppInfoUtils;

public class STermsOfUseActivity extends SActivityBase implements ActivityTag {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Returns a fragment that starts with "&" and has no "?", so it must be appended to a URL that
     * already has a query. n is "a" only when the NAME_MAJOR_OR_ALIAS meta-data equals "alias",
     * otherwise "m"; theme is always "lt".
     */
    public static String buildInfoParams(Context context) {
        return "&gid=" + AppInfoUtils.getGroupLocale(context)
                + "&pkg=" + context.getApplicationInfo().packageName
                + "&chn=" + AppInfoUtils.getMetaDataString(context, "CHANNEL")
                + "&lang=" + AppInfoUtils.getLanguageTag()
                + "&n=" + (!AppInfoUtils.getMetaDataString(context, "slightfun.NAME_MAJOR_OR_ALIAS").equals("alias") ? "m" : "a")
                + "&theme=" + "lt";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hiddenViewId = R.id.slib_tua_lay_password_protect;

        setContentViewInternal(R.layout.slib_activity_terms_of_use, R.id.slib_tua_main_view, DEFAULT_VALUE);

        findViewById(R.id.slib_tua_sib_back).setOnClickListener(new TermsClickListener(STermsOfUseActivity.this, 0));

        String urlPre = AppInfoUtils.getServerUrl(STermsOfUseActivity.this);
        findViewById(R.id.slib_tua_tv_user_terms).setOnClickListener(new TermsLinkClickListener(STermsOfUseActivity.this, urlPre, 0));
        findViewById(R.id.slib_tua_tv_privacy_policy).setOnClickListener(new TermsLinkClickListener(STermsOfUseActivity.this, urlPre, 1));

        findViewById(R.id.slib_tua_tv_consent_form).setOnClickListener(new TermsClickListener(STermsOfUseActivity.this, 1));
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Visibility is recomputed on every resume, so a consent change shows up when the user
        // returns. The entry and its divider always get the same visibility.
        View consentView = findViewById(R.id.slib_tua_tv_consent_form);
        View consentLineView = findViewById(R.id.slib_tua_v_consent_form_line);
        if (adManager != null) {
            ConsentManager consentManager = ConsentManager.getInstance();
            ConsentInformation consentInformation = consentManager.consentInfo;
            // The entry shows only when an ad manager exists, consent info and its inner reference
            // are present, and consent was obtained.
            if (consentInformation != null && consentInformation.isConsentFormAvailable()
                    && consentManager.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                consentView.setVisibility(View.VISIBLE);
                consentLineView.setVisibility(View.VISIBLE);
            } else {
                consentView.setVisibility(View.GONE);
                consentLineView.setVisibility(View.GONE);
            }
        } else {
            consentView.setVisibility(View.GONE);
            consentLineView.setVisibility(View.GONE);
        }
    }
}
