/*
 * Handles the end of a payment result dialog. If the buy-member dialog still has an activity, the
 * account is refreshed and the dialog is dismissed once the refresh returns any result. Without an
 * activity it is dismissed at once.
 */
package app.dialog;

import com.velsadex.slib.account.AccountApi;
import com.velsadex.slib.account.IntResultCallback;
import com.velsadex.slib.activity.SActivityBase;

public final class BuyDismissHandler implements PaymentResultDismissCallback, IntResultCallback {
    public final BuyMemberDialog owner;

    public BuyDismissHandler(BuyMemberDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result) {
        owner.dismiss();
    }

    @Override
    public void onDismiss() {
        SActivityBase act = (SActivityBase) owner.getActivity();
        if (act != null) {
            AccountApi.getInstance().refresh(new BuyDismissHandler(owner));
        } else {
            owner.dismiss();
        }
    }
}
