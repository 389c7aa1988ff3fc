/*
 * Serves several callback interfaces from one class. onResult ignores which and value and calls
 * onDone on owner. Kinds 0, 3 and any other value cast owner to VoidCallback, while kinds 1 and 2
 * cast it to ActivityResultCallback. onSaved treats owner as a HomePage, updates the CycleStore
 * cache for the saved record and refreshes that page.
 */
package com.velsadex.moonbook;

import app.calendar.DateTimeUtils;
import app.core.VoidCallback;
import app.overlay.DatePickerTarget;

public final class ResultCallback implements app.core.ResultCallback, DatePickerTarget, SaveListener {
    public final int kind;
    public final Object owner;

    public ResultCallback(Object o, int k) {
        this.kind = k;
        this.owner = o;
    }

    @Override
    public final void onResult(int which, Object value) {
        // owner must be of the type its kind expects, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((VoidCallback) this.owner).onDone();
                return;
            case 1:
                ((ActivityResultCallback) this.owner).onDone();
                return;
            case 2:
                ((ActivityResultCallback) this.owner).onDone();
                return;
            case 3:
                ((VoidCallback) this.owner).onDone();
                return;
            default:
                ((VoidCallback) this.owner).onDone();
                return;
        }
    }

    @Override
    public final void onSaved(MlRecord record, boolean changed) {
        HomePage page = (HomePage) owner;
        MainActivity mainActivity = (MainActivity) page.getActivity();
        if (mainActivity != null && record != null) {
            CycleStore store = CycleStore.getInstance(mainActivity);
            // A changed record clears the cache through clearCacheFrom for its day. An unchanged
            // one puts the stored record, or a new empty MlRecord, into dayCache for that day,
            // skipping invalid days.
            if (changed) {
                store.clearCacheFrom(record.depoch);
            } else {
                int depoch = record.depoch;
                if (!DateTimeUtils.isInvalidDay(depoch)) {
                    MlRecord existing = store.getRecord(depoch);
                    if (existing == null) {
                        existing = new MlRecord(depoch);
                    }
                    store.dayCache.put(depoch, existing);
                }
            }
        }
        // The page is refreshed even when the activity or the record is null.
        page.refreshData();
    }
}
