/*
 * Drives a password-protection switch through three callback roles: the switch toggle, the answer
 * to a confirmation prompt, and the result of the password screen. Turning the switch off either
 * asks for the password at once or first shows an OK/Cancel prompt. Turning it on opens the
 * password screen in check-only mode. Results come back through the switcher's sideListener. After
 * each answer or result, the switcher shows side B when protection is stored as on, and side A
 * otherwise.
 */
package app.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velsadex.moonbook.R;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.widget.SPwdProtSwitcher;

import app.settings.PrefsStore;

public final class PwdProtCallback implements ActivityResultHandler, BooleanCallback, IndexCallback {
    public final SPwdProtSwitcher switcher;

    public PwdProtCallback(SPwdProtSwitcher adaptee) {
        this.switcher = adaptee;
    }

    @Override
    public void onIndexSelected(int index) {
        // Index 1 goes on to the password check. Any other index only re-syncs the switch with the
        // stored setting, so the switch returns to the stored state.
        if (index == 1) {
            SPasswordActivity.startCheck(this.switcher.activity, this.switcher.sideListener);
            return;
        }
        if (PrefsStore.isPasswordProtected()) {
            this.switcher.showSideB();
        } else {
            this.switcher.showSideA();
        }
    }

    @Override
    public void onResult(int result, Intent intent) {
        // A result of 1 flips the stored protection flag. If protection was on, it turns off and
        // the password becomes an empty string. If it was off, it turns on and the password is
        // kept.
        if (result == 1) {
            boolean wasProtected = PrefsStore.isPasswordProtected();
            SharedPreferences.Editor editor = PrefsStore.prefs.edit();
            editor.putBoolean(PrefsStore.PrefKey.PASSWORD_PROTECTION.toString(), !wasProtected);
            editor.apply();
            // Turning protection off also clears the stored password
            if (wasProtected) {
                SharedPreferences.Editor editor2 = PrefsStore.prefs.edit();
                editor2.putString(PrefsStore.PrefKey.PASSWORD.toString(), "");
                editor2.apply();
            }
        }
        // Any other result changes nothing, and in every case the switch is redrawn from the
        // stored flag.
        if (PrefsStore.isPasswordProtected()) {
            this.switcher.showSideB();
        } else {
            this.switcher.showSideA();
        }
    }

    @Override
    public void onToggled(boolean checked) {
        PwdProtCallback callback = this.switcher.sideListener;
        SActivityBase activity = this.switcher.activity;
        if (activity == null) {
            return;
        }
        if (!checked) {
            // Accounts that are not guests and have an email go straight to the password check.
            // Guests and accounts without an email are asked through the prompt first.
            if (!UserAccount.getInstance().isGuest() && !UserAccount.getInstance().hasNoEmail()) {
                SPasswordActivity.startCheck(this.switcher.activity, callback);
                return;
            }

            // The prompt window is created on first use and stored in the switcher for reuse. Its
            // callback is a new instance for the same switcher, and that instance's
            // onIndexSelected handles the answer.
            if (this.switcher.passwordListener == null) {
                this.switcher.passwordListener = new PromptWindow(this.switcher.activity);
            }

            Context context = this.switcher.activity;
            this.switcher.passwordListener.setAnswers(0, 1, context.getString(R.string.slib_ok), context.getString(R.string.slib_cancel));
            PromptWindow promptWindow = this.switcher.passwordListener;
            promptWindow.callback = new PwdProtCallback(this.switcher);
            promptWindow.show(context.getString(R.string.slib_password_protection), context.getString(R.string.slib_password_notify));
            return;
        }

        // Turning the switch on opens the password screen in check-only mode. Its result comes
        // back to onResult through sideListener.
        Intent intent = new Intent(activity, SPasswordActivity.class);
        intent.putExtra("EXTRA_PASSWORD_REQUEST", 10011);
        intent.putExtra("EXTRA_PASSWORD_ONLY_CHECK", true);
        activity.launchForResult(intent, callback);
    }
}
