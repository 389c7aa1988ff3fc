package app.dialog;

import com.velsadex.slib.account.AccountApi;
import com.velsadex.slib.account.IntResultCallback;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;

/**
 * When the login prompt closes, a signed-in user's account is refreshed first. dismiss()
 * follows once the refresh reports back, or at once for guests.
 */
public final class LoginRetryListener implements PaymentResultDismissCallback, IntResultCallback {
    public final DonateDialog dialog;

    public LoginRetryListener(DonateDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onDismiss() {
        DonateDialog donateDialog = dialog;
        SActivityBase activity = (SActivityBase) donateDialog.getActivity();
        if (null == activity || UserAccount.getInstance().isGuest()) {
            donateDialog.dismiss();
        } else {
            AccountApi.getInstance().refresh(new LoginRetryListener(donateDialog));
        }
    }

    /**
     * Every result code ends the same way.
     */
    @Override
    public void onResult(int result) {
        dialog.dismiss();
    }
}
