package com.velsadex.moonbook;

import android.view.View;

public final class MlRecordButtonListener implements View.OnClickListener {
    public final int action;
    public final MlRecordDialog owner;

    public MlRecordButtonListener(MlRecordDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    /**
     * Action 0 closes without reporting. Any other action first hands the dialog's current
     * pragProt to the listener, if one is set, then makes the same dismiss() call.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MlRecordDialog dialog = this.owner;
                dialog.dismiss();
                break;
            default:
                MlRecordDialog dialog2 = this.owner;
                PragProtListener listener = dialog2.listener;
                if (listener != null) {
                    listener.onPragProtChanged(dialog2.pragProt);
                }
                dialog2.dismiss();
                break;
        }
    }
}
