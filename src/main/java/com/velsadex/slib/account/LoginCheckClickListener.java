/*
 * Links a check box on the login screen to enabling the login or social buttons.
 */
package com.velsadex.slib.account;

import android.view.View;
import android.widget.CheckBox;

// Modes 0 and 2 toggle the box on click, modes 1 and 3 read its state; 0 and 3 drive the agreement, 1 and 2 the remember option.
public final class LoginCheckClickListener implements View.OnClickListener {
    public final int mode;
    public final SLoginActivity activity;
    public final CheckBox checkBox;

    public LoginCheckClickListener(SLoginActivity sLoginActivity, CheckBox checkBox, int mode) {
        this.mode = mode;
        this.activity = sLoginActivity;
        this.checkBox = checkBox;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Toggles first and then passes the new state, so a click on an unchecked box
                // enables the social buttons.
                boolean isChecked = !this.checkBox.isChecked();
                this.checkBox.setChecked(isChecked);
                this.activity.setSocialButtonsEnabled(isChecked);
                return;
            case 1:
                // Reads the current state without changing it.
                this.activity.setLoginButtonEnabled(this.checkBox.isChecked());
                return;
            case 2:
                // Same toggle-then-apply order as mode 0, but for the login button.
                boolean isChecked2 = !this.checkBox.isChecked();
                this.checkBox.setChecked(isChecked2);
                this.activity.setLoginButtonEnabled(isChecked2);
                return;
            default:
                // The default covers mode 3 and any other value, and reads the box state without
                // changing it.
                this.activity.setSocialButtonsEnabled(this.checkBox.isChecked());
                return;
        }
    }
}
