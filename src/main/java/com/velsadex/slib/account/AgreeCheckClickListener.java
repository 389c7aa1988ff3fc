/*
 * Click handler that keeps the register button's enabled state in step with an agreement checkbox
 * on SRegisterActivity.
 */
package com.velsadex.slib.account;

import android.view.View;
import android.widget.CheckBox;

public final class AgreeCheckClickListener implements View.OnClickListener {
    public final SRegisterActivity activity;
    public final CheckBox checkBox;
    public final int action;

    public AgreeCheckClickListener(SRegisterActivity activity, CheckBox checkBox, int action) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Action 0 only mirrors the box's current state, while any other action flips the box
        // first; for example, an unchecked box becomes checked and the button is enabled with
        // true.
        switch (action) {
            case 0:
                activity.setRegisterButtonEnabled(checkBox.isChecked());
                break;

            default:
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                activity.setRegisterButtonEnabled(checked);
                break;
        }
    }
}
