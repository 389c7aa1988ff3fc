/*
 * Handles the offer's buttons: each one requires login first and then hands a JoinMemberCallback
 * the next step. Action 0 buys memberInfos[1] directly, so it needs an activity and a valid item
 * at that index. Any other action needs only an activity and leads to the buy-member dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.slib.account.AccountUtils;
import com.velsadex.slib.activity.SActivityBase;
import shop.payment.OrderItem;

public final class JoinMemberClickListener implements View.OnClickListener {
    public final int action;
    public final JoinMemberDlg owner;
    public final Dialog dialog;

    public JoinMemberClickListener(JoinMemberDlg owner, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SActivityBase sActivityBase = (SActivityBase) this.owner.getActivity();
                // Reading index 1 requires memberInfos to hold at least two entries.
                OrderItem orderItem = this.owner.memberInfos[1];
                if (sActivityBase != null && orderItem != null && !orderItem.isInvalid()) {
                    AccountUtils.requireLogin(sActivityBase, new JoinMemberCallback(owner, dialog, 0));
                    return;
                }
                return;
            default:
                SActivityBase sActivityBase2 = (SActivityBase) this.owner.getActivity();
                if (sActivityBase2 != null) {
                    AccountUtils.requireLogin(sActivityBase2, new JoinMemberCallback(owner, dialog, 1));
                    return;
                }
                return;
        }
    }
}
