/*
 * Handles clicks in a DonateDialog, where kind chooses the action. Kind 0 is a retry that acts
 * only in state 3, the state DonatePriceListener sets after a failed load. It clears the
 * selection, sets state 1, fetches the "donates" items with DonatePriceListener handling both
 * outcomes, and redraws the cards and pay UI. Any other kind sets state 4 while the owner reports
 * isPaying, then asks for login with a DonatePriceListener whose onDone starts the payment.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import shop.payment.ShopItemsManager;
import com.velsadex.slib.account.AccountUtils;
import com.velsadex.slib.activity.SActivityBase;

public final class DonateClickListener implements View.OnClickListener {
    public final int kind;
    public final DonateDialog owner;
    public final Dialog dialog;

    public DonateClickListener(DonateDialog owner, Dialog dlg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // In any state other than 3 a kind-0 click does nothing.
                if (this.owner.state == 3) {
                    this.owner.selectedIndex = -1;
                    this.owner.state = 1;
                    ShopItemsManager.getInstance().fetchItems("donates",
                            new DonatePriceListener(this.owner, this.dialog),
                            new DonatePriceListener(this.owner, this.dialog));
                    this.owner.updateCards(this.dialog);
                    this.owner.updatePayUi(this.dialog);
                    break;
                } else {
                    break;
                }
            default:
                if (this.owner.isPaying()) {
                    SActivityBase activity = (SActivityBase) this.owner.getActivity();
                    // Without a host activity the click does nothing, and state stays unchanged.
                    if (null != activity) {
                        this.owner.state = 4;
                        AccountUtils.requireLogin(activity, new DonatePriceListener(this.owner, this.dialog));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
