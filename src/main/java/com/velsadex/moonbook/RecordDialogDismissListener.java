package com.velsadex.moonbook;

import android.view.View;

public final class RecordDialogDismissListener implements View.OnClickListener {
    public final RecordDialog owner;
    public final int action;

    public RecordDialogDismissListener(RecordDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    /**
     * Every action value ends in the same dismiss() call, so action does not change the
     * outcome.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.owner.dismiss();
                break;
            default:
                this.owner.dismiss();
                break;
        }
    }
}
