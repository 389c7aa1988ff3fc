package com.velsadex.moonbook;

import app.core.VoidCallback;

public final class RecordDialogSaveCallback implements VoidCallback {
    public final boolean notify;
    public final RecordDialog owner;

    public RecordDialogSaveCallback(RecordDialog owner, boolean z) {
        this.owner = owner;
        this.notify = z;
    }

    @Override
    public final void onDone() {
        // Reads the dialog's record at the moment the save finishes, not when this callback was
        // built. Skips if no listener is set.
        SaveListener listener = this.owner.dialogHelper;
        if (listener != null) {
            listener.onSaved(this.owner.record, this.notify);
        }
        // A period change moves the predicted days the reminders follow; the day is stored by now.
        if (this.notify) {
            CycleStore.getInstance(this.owner.getContext()).scheduleReminders();
        }
    }
}
