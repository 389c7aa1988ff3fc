/*
 * Click handler for the authors' works screen. Action 0 closes the activity, and any other action
 * code calls loadAuthors to request the data again.
 */
package com.velsadex.slib.activity;

import android.view.View;

public final class AuthorsWorksClickListener implements View.OnClickListener {
    public final int action;
    public final SAuthorsWorksActivity activity;

    public AuthorsWorksClickListener(SAuthorsWorksActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.loadAuthors();
                return;
        }
    }
}
