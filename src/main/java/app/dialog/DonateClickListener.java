package app.dialog;

import android.app.Dialog;
import android.view.View;

import shop.payment.ShopItemsManager;
import com.velsadex.slib.account.AccountUtils;
import com.velsadex.slib.activity.SActivityBase;

/**
 * kind 0 retries loading prices. Every other kind starts a payment.
 */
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
        Dialog dialog = this.dialog;
        DonateDialog owner = this.owner;
        switch (kind) {
            case 0:
                // A retry only happens from state 3, the failed price read. The selection is
                // cleared and the state set to 1 before fetching, so the redraw shows loading.
                if (owner.state == 3) {
                    owner.selectedIndex = -1;
                    owner.state = 1;
                    // A single listener type handles both the item and the error callbacks.
                    ShopItemsManager.getInstance().fetchItems("donates",
                            new DonatePriceListener(owner, dialog),
                            new DonatePriceListener(owner, dialog));
                    owner.updateCards(dialog);
                    owner.updatePayUi(dialog);
                    break;
                } else {
                    break;
                }
            default:
                // Nothing happens without an SActivityBase. State 4 marks waiting on login, which
                // continues in DonatePriceListener.onLogin.
                if (owner.isPaying()) {
                    SActivityBase activity = (SActivityBase) owner.getActivity();
                    if (null != activity) {
                        owner.state = 4;
                        AccountUtils.requireLogin(activity, new DonatePriceListener(owner, dialog));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
