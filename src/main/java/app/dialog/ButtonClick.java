package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.slib.account.AccInfoCallback;
import com.velsadex.slib.account.SAccInfoActivity;
import com.velsadex.slib.account.UserAccount;

public final class ButtonClick implements View.OnClickListener {
    public final int mode;
    public final BaseDonateDialog owner;
    public final Dialog dialog;
    public final int index;

    /**
     * select button
     * @param owner dialog holding the button
     * @param dialog dialog instance
     * @param index selected button index
     * @param mode 0 for the buy member dialog, 1 for the donate dialog, else the gender selection dialog
     */
    public ButtonClick(BaseDonateDialog owner, Dialog dialog, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
        this.index = index;
    }

    /**
     * select button
     * @param owner gender selection dialog
     * @param value button value
     * @param dialog dialog instance
     */
    public ButtonClick(GenderSelDialog owner, int value, Dialog dialog) {
        this.mode = 2;
        this.owner = owner;
        this.dialog = dialog;
        this.index = value;
    }

    /**
     * Modes 1 and 0 change the selection only while isPaying or isPayable allows it. Mode 2 and
     * any other value fall to default, which casts the owner to GenderSelDialog.
     */
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 1: {
                DonateDialog dialog = (DonateDialog) owner;
                if (dialog.isPaying()) {
                    dialog.selectedIndex = index;
                    dialog.updateCards(this.dialog);
                    dialog.updatePayUi(this.dialog);
                }
            } break;
            default: {
                GenderSelDialog dialog = (GenderSelDialog) owner;
                // The gender is stored and the view redrawn. If there is a listener, it must be an
                // AccInfoCallback whose activity receives the account update. The dialog closes
                // either way.
                dialog.selectedGender = index;
                dialog.onDialogShown(this.dialog);
                if (dialog.listener != null) {
                    int gender = dialog.selectedGender;
                    SAccInfoActivity activity = ((AccInfoCallback) dialog.listener).activity;
                    UserAccount.getInstance().gender = gender;
                    UserAccount.getInstance().save(new AccInfoCallback(activity, 7));
                }
                dialog.dismiss();
            } break;
            case 0: {
                BuyMemberDialog dialog = (BuyMemberDialog) owner;
                if (dialog.isPayable()) {
                    dialog.selectedIndex = index;
                    dialog.refreshCards(this.dialog);
                    dialog.updatePayButtons(this.dialog);
                }
                break;
            }
        }
    }
}
