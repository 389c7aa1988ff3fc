/*
 * Handles the buy-member dialog's action buttons by mode. Mode 0 opens a donate dialog, or reports
 * failure to a BuyCallback when payment is unavailable. Mode 1 asks for login, and
 * BuyCallback.onDone then starts the payment. Any other mode reloads the products, but only from
 * state 3.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.account.AccountUtils;
import shop.payment.PaymentManager;
import shop.payment.ShopItemsManager;

public final class MemberClick implements View.OnClickListener {
    public final BuyMemberDialog owner;
    public final Dialog dialog;
    public final int mode;

    public MemberClick(BuyMemberDialog owner, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Modes 0 and 1 do nothing unless the dialog is payable and still attached to an
                // activity.
                if (owner.isPayable()) {
                    SActivityBase act = (SActivityBase) owner.getActivity();
                    if (act != null) {
                        BuyCallback callback = new BuyCallback(owner, dialog);
                        if (!PaymentManager.getInstance().available) {
                            // Reporting false keeps the dialog open and refreshes its pay buttons
                            // through BuyCallback.onResult.
                            callback.onResult(false);
                        } else {
                            BaseDonateDialog.showFragment(act,
                                    new DonateDialogSpec(callback));
                        }
                    }
                }
                break;
            case 1:
                if (owner.isPayable()) {
                    SActivityBase act = (SActivityBase) owner.getActivity();
                    if (act != null) {
                        // State 4 is set before the login request; onDone does not reset it.
                        owner.state = 4;
                        AccountUtils.requireLogin(act, new BuyCallback(owner, dialog));
                    }
                }
                break;
            default:
                // The reload clears the selection to -1, so onDone's range check blocks payment
                // until new results set a card. The same BuyCallback type handles both the items
                // and the error path.
                if (owner.state == 3) {
                    owner.selectedIndex = -1;
                    owner.state = 1;
                    ShopItemsManager.getInstance().fetchItems(
                            "members",
                            new BuyCallback(owner, dialog),
                            new BuyCallback(owner, dialog)
                    );
                    owner.refreshCards(dialog);
                    owner.updatePayButtons(dialog);
                }
                break;
        }
    }
}
