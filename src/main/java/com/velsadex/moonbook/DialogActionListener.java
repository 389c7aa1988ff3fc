/*
 * Sends a click to one of two handlers picked by an action code fixed at construction, and casts
 * owner and argument to the types that handler needs. Action 0 resets the protection choice of an
 * MlRecordDialog, and any other code opens SettingsActivity from an MePage.
 */
package com.velsadex.moonbook;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;

public final class DialogActionListener implements View.OnClickListener {
    public final androidx.fragment.app.Fragment owner;
    public final Object argument;
    public final int action;

    public DialogActionListener(androidx.fragment.app.Fragment owner, Object argument, int action) {
        this.action = action;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // For action 0 the owner must be an MlRecordDialog and the argument its Dialog, or
                // the casts throw.
                MlRecordDialog dialog = (MlRecordDialog) owner;
                Dialog dialog2 = (Dialog) argument;
                // pragProtFlags(0) is 0, so the redraw shows the unsafe mark and hides all three
                // option marks.
                dialog.pragProt = 0;
                dialog.refreshSelections(dialog2);
                break;
            default:
                MePage page = (MePage) owner;
                MainActivity activity = (MainActivity) argument;
                // The argument only serves as the Intent's context; the page's own activity starts
                // it.
                Intent intent = new Intent(activity, SettingsActivity.class);
                SActivityBase baseActivity = (SActivityBase) page.getActivity();
                // Nothing starts when getActivity() returns null.
                if (baseActivity != null) {
                    baseActivity.startActivity(intent);
                }
                break;
        }
    }
}
