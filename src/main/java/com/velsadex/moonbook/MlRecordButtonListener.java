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
                this.owner.dismiss();
                break;
            default:
                PragProtListener listener = this.owner.listener;
                if (listener != null) {
                    listener.onPragProtChanged(this.owner.pragProt);
                }
                this.owner.dismiss();
                break;
        }
    }
}
