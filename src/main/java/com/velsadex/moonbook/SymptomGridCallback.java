/*
 * Serves the symptom screen in two roles. As item-click handler it toggles the clicked symptom's
 * bit in the activity's symptom mask, and as save completion it closes the screen with result 1.
 */
package com.velsadex.moonbook;

import com.velsadex.slib.list.ItemClickCallback;
import com.velsadex.slib.list.SListView;
import app.core.VoidCallback;

public final class SymptomGridCallback implements ItemClickCallback, VoidCallback {

    public final SymptomActivity activity;

    public SymptomGridCallback(SymptomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        activity.setResult(1);
        activity.finish();
    }

    @Override
    public void onItemClick(int type, SListView.ListItem item) {
        SymptomGridView.SymptomItem p;
        if (item == null) {
            p = null;
        } else {
            p = (SymptomGridView.SymptomItem) item.getDataAs(SymptomGridView.SymptomItem.class);
        }
        if (p != null) {
            // Expects the activity's record to be set whenever an item can be clicked.
            MlRecord record = activity.record;
            long symptom = record.symptom;
            // Toggle the bit of the clicked symptom
            if (p.index >=0 && p.index < 22) {
                // Indexes outside 0 to 21 leave the mask unchanged. Index 3 gives flag 8, so mask
                // 9 becomes 1 and mask 1 becomes 9.
                int flag = 1 << p.index;
                if ((symptom & flag) != 0) {
                    symptom &= ~flag;
                } else {
                    symptom |= flag;
                }
            }
            record.symptom = symptom;
        }
    }
}
