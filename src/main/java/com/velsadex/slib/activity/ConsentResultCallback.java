/*
 * Handles the answer to a privacy-policy consent dialog shown by a SplashBaseActivity. A yes
 * records consent in PrefsStore and opens the main activity; a no finishes the splash.
 */
package com.velsadex.slib.activity;

import android.content.SharedPreferences;

import app.calendar.DateTimeUtils;
import app.dialog.ModifyCallback;
import app.settings.PrefsStore;

public class ConsentResultCallback implements ModifyCallback {

    public final long storedTime;

    public final long policyTime;

    public final SplashBaseActivity activity;

    public ConsentResultCallback(SplashBaseActivity splash, long storedTime, long policyTime) {
        this.storedTime = storedTime;
        this.policyTime = policyTime;
        this.activity = splash;
    }

    @Override
    public final void onResult(boolean isYes) {
        final SplashBaseActivity splash = activity;
        if (isYes) {
            // First consent: mark the welcome dialog as shown and stamp the current time in
            // seconds; the two writes use separate editors, each applied on its own.
            if (!PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.WELCOME_POLICY_DLG_SHOWN.toString(),
                    false)) {
                final SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                editor.putBoolean(PrefsStore.PrefKey.WELCOME_POLICY_DLG_SHOWN.toString(), true);
                editor.apply();
                final long timestamp = DateTimeUtils.nowSeconds();
                final SharedPreferences.Editor editor2 = PrefsStore.prefs.edit();
                editor2.putLong(PrefsStore.PrefKey.PRIVACY_POLICY_TIMESTAMP_LONG.toString(),
                        timestamp).apply();
            } else if (storedTime < policyTime) {
                final SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                editor.putLong(PrefsStore.PrefKey.PRIVACY_POLICY_TIMESTAMP_LONG.toString(),
                        policyTime).apply();
            }
            splash.openMainActivity(true);
        } else {
            splash.finish();
        }
    }
}
