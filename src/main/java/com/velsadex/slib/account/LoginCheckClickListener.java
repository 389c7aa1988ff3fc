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
        // The mode picks both which setting is changed and whether the box is toggled here, so
        // swapping modes misroutes the user's choice.
        switch (this.mode) {
            case 0:
                CheckBox checkBox = this.checkBox;
                SLoginActivity sLoginActivity = this.activity;
                // The box is toggled here and the new state is then reported, so the box and the
                // activity agree.
                boolean isChecked = !checkBox.isChecked();
                checkBox.setChecked(isChecked);
                sLoginActivity.setSocialButtonsEnabled(isChecked);
                return;
            case 1:
                CheckBox checkBox2 = this.checkBox;
                SLoginActivity sLoginActivity2 = this.activity;
                // Passes the box's current state along without changing it.
                sLoginActivity2.setLoginButtonEnabled(checkBox2.isChecked());
                return;
            case 2:
                CheckBox checkBox3 = this.checkBox;
                SLoginActivity sLoginActivity3 = this.activity;
                boolean isChecked2 = !checkBox3.isChecked();
                checkBox3.setChecked(isChecked2);
                sLoginActivity3.setLoginButtonEnabled(isChecked2);
                return;
            default:
                CheckBox checkBox4 = this.checkBox;
                SLoginActivity sLoginActivity4 = this.activity;
                sLoginActivity4.setSocialButtonsEnabled(checkBox4.isChecked());
                return;
        }
    }
}
