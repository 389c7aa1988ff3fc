/*
 * Result handler and vibration toggle for the password screen. Mode 0 forwards any result code and
 * finishes. A non-zero mode acts only on result 1: it saves the entered password and reports 1.
 * Any other code leaves the screen open.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import app.overlay.BooleanCallback;
import app.settings.PrefsStore;
import app.util.VibrationHelper;

public final class PasswordResultCallback implements ActivityResultHandler, BooleanCallback {
    public final int mode;
    public final SPasswordActivity activity;

    public PasswordResultCallback(SPasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (this.mode != 0) {
            if (resultCode == 1) {
                String enteredPassword = this.activity.enteredPassword;
                SharedPreferences.Editor edit = PrefsStore.prefs.edit();
                // The stored password is the activity's enteredPassword at the moment the result
                // arrives, so that field must still hold it.
                edit.putString(PrefsStore.PrefKey.PASSWORD.toString(), enteredPassword);
                edit.apply();
                this.activity.setResult(1);
                this.activity.finish();
            }
        } else {
            this.activity.setResult(resultCode);
            this.activity.finish();
        }
    }

    @Override
    public void onToggled(boolean enabled) {
        SharedPreferences.Editor edit = PrefsStore.prefs.edit();
        // The stored flag is the inverse of the toggle argument. A short 50 ms vibration confirms
        // the case where the flag becomes true.
        edit.putBoolean(PrefsStore.PrefKey.PASSWORD_VIBRATION_ON.toString(), !enabled);
        edit.apply();
        if (!enabled) {
            VibrationHelper.vibrate(this.activity, 50L);
        }
    }
}
