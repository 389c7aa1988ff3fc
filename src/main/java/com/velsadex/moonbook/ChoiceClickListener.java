/*
 * Handles a tap whose effect depends on kind. Kind 0 stores value as the flow quantity of a
 * RecordPage's current day and saves it asynchronously. Any other kind toggles value as the color
 * of a SymptomActivity's record and redraws that screen. Both branches do nothing while there is
 * no record.
 */
package com.velsadex.moonbook;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int value;

    public ChoiceClickListener(int val, int k, Object t) {
        this.kind = k;
        this.target = t;
        this.value = val;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RecordPage page = (RecordPage) target;
                if (page.dayRecord != null) {
                    MainActivity mainActivity = (MainActivity) page.getActivity();
                    if (mainActivity != null) {
                        // The value is the 1-based position of the tapped icon (1 to 5), as
                        // assigned in RecordPage.initViews. The result of the save reaches an
                        // ActivityResultCallback created with code 8.
                        page.dayRecord.quantity = this.value;
                        CycleStore.getInstance(mainActivity).saveRecordAsync(page.dayRecord, new ActivityResultCallback(page, mainActivity, 8));
                    }
                }
                break;
            default:
                SymptomActivity activity = (SymptomActivity) target;
                MlRecord mlRecord = activity.record;
                if (mlRecord != null) {
                    int color = mlRecord.color;
                    int val = this.value;
                    // Tapping the color that is already chosen clears it to 0. For example, with
                    // color 3 a tap carrying 3 gives 0, while a tap carrying 4 gives 4.
                    mlRecord.color = val == color ? 0 : val;
                    activity.updateViews();
                }
                break;
        }
    }
}
