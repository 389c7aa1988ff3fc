/*
 * Handles clicks in the buy-member dialog: mode 0 closes it, and mode 1 and every other mode open
 * the terms.
 */
package app.dialog;

import android.view.View;

public final class BuyMemberClick implements View.OnClickListener {
    public final BuyMemberDialog target;
    public final int mode;

    public BuyMemberClick(BuyMemberDialog target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                target.dismiss();
                break;
            case 1:
                target.showTerms();
                break;
            default:
                target.showTerms();
                break;
        }
    }
}
