/*
 * Receives a record after its dialog saves it, together with the flag RecordDialogSaveCallback
 * uses to reschedule reminders.
 */
package com.velsadex.moonbook;

public interface SaveListener {
    void onSaved(MlRecord record, boolean z);
}
