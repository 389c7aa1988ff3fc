/*
 * Click handler for the home page, with behaviour chosen by the action code. Action 0 starts the
 * guide at page 2 while the store has no cached days. Otherwise, as for every other code, it opens
 * the record dialog for the record the store returns for the fixed key, and that dialog reports
 * back through a ResultCallback with code 6.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.view.View;

import app.dialog.BaseDonateDialog;

public final class MainClickListener implements View.OnClickListener {

    public final int action;
    public final HomePage fragment;

    public MainClickListener(HomePage fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity)fragment.getActivity();
                if (activity == null) {
                    return;
                }
                CycleStore store = CycleStore.getInstance(activity);
                // An empty day cache sends the user to the guide instead of the dialog, and the
                // launch passes no result handler.
                if (store.cachedDays.size() <= 0) {
                    Intent intent = new Intent(activity, GuideActivity.class);
                    intent.putExtra("EXTRA_PAGE_NUM", 2);
                    activity.launchForResult(intent, null);
                } else {
                    BaseDonateDialog.showFragment(activity,
                            new RecordDialogFactory(store.getRecord(-16777216),
                                    0, new ResultCallback(fragment, 6)));
                }
                break;

            default:
                // Reuses the activity and store variables declared in case 0, since all cases of a
                // switch share one scope.
                activity = (MainActivity)fragment.getActivity();
                if (activity == null) {
                    return;
                }
                store = CycleStore.getInstance(activity);
                BaseDonateDialog.showFragment(activity,
                        new RecordDialogFactory(store.getRecord(-16777216),
                                0, new ResultCallback(fragment, 6)));
                break;
        }
    }
}
