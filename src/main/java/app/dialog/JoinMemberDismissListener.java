/*
 * When onDismiss runs, it refreshes the account with a new instance of this class as the callback
 * and dismisses the offer on any refresh result. With no activity left, it dismisses the offer at
 * once.
 */
package app.dialog;

import com.velsadex.slib.account.AccountApi;
import com.velsadex.slib.account.IntResultCallback;
import com.velsadex.slib.activity.SActivityBase;

public final class JoinMemberDismissListener implements PaymentResultDismissCallback, IntResultCallback {
    public final JoinMemberDlg owner;

    public JoinMemberDismissListener(JoinMemberDlg owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (((SActivityBase) owner.getActivity()) == null) {
            owner.dismiss();
            return;
        }
        AccountApi.getInstance().refresh(new JoinMemberDismissListener(owner));
    }

    @Override
    public void onResult(int i) {
        owner.dismiss();
    }
}
