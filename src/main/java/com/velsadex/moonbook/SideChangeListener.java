package com.velsadex.moonbook;

import app.overlay.BooleanCallback;

/**
 * The Record page's switches, the twin of RecordDialogCallback.onToggled: kind 2 period began, 3
 * period ended, any other kind the made-love switch. The new state is the opposite of the side
 * reported.
 */
public final class SideChangeListener implements BooleanCallback {
    public final RecordPage page;
    public final int kind;

    public SideChangeListener(RecordPage page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void onToggled(boolean b) {
        boolean z = !b;
        MlRecord record = page.dayRecord;
        MainActivity activity = (MainActivity) page.getActivity();
        // Nothing happens while the page has no record or no activity.
        if (record == null || activity == null) {
            return;
        }
        CycleStore store = CycleStore.getInstance(activity);
        switch (kind) {
            case 2:
                record.setPeriod(z);
                store.run(new ValueSaveTask(store, record.depoch, z, 0),
                        new ResultCallback(new ActivityResultCallback(page, activity, 1), 1));
                break;
            case 3:
                record.setSpotting(z);
                store.run(new ValueSaveTask(store, record.depoch, z, 1),
                        new ResultCallback(new ActivityResultCallback(page, activity, 2), 2));
                break;
            default:
                record.isMLDay = z;
                store.saveRecordAsync(record, new ActivityResultCallback(page, activity, 8));
                page.updateMlrRow();
                break;
        }
    }
}
