package app.dialog;

import com.velsadex.slib.account.AccountApi;
import com.velsadex.slib.account.IntResultCallback;
import com.velsadex.slib.activity.SActivityBase;

/**
 * Without an activity the dialog closes at once. Otherwise login is shown, and any login result
 * code closes the dialog.
 */
public final class JoinMemberDismissListener implements OnDismissCallback, IntResultCallback {
    public final JoinMemberDlg owner;

    public JoinMemberDismissListener(JoinMemberDlg owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (((SActivityBase) owner.getActivity()) == null) {
            owner.Q(false, false);
            return;
        }
        AccountApi.getApi().showLogin(new JoinMemberDismissListener(owner));
    }

    @Override
    public void onResult(int i) {
        owner.Q(false, false);
    }
}
