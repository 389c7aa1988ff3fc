/*
 * Symptom screen buttons. Code 0 closes with result 2 and saves nothing. Any other code saves the
 * activity's record, and SymptomGridCallback closes the screen with result 1 once the save is
 * done.
 */
package com.velsadex.moonbook;

import android.view.View;

public final class SymptomClickListener implements View.OnClickListener {

    public final int action;
    public final SymptomActivity activity;

    public SymptomClickListener(SymptomActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.setResult(2);
                activity.finish();
                break;

            default:
                // Without a record the click does nothing and the screen stays open.
                if (activity.record != null) {
                    CycleStore.getInstance(activity).saveRecordAsync(activity.record, new SymptomGridCallback(activity));
                }
                break;
        }
    }
}
