/*
 * Shows a payment-success dialog whose pads, logo, title and note depend on the purchased item's
 * code. Membership codes get a congratulations title with the item name. Donation codes get a
 * thank-you title with the user's name or an anonymous label. Unknown codes, or a missing order or
 * item, leave the layout's own content. OK is handled by a ToggleClickListener, and dismissal
 * notifies dismissListener.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.listener.ToggleClickListener;
import com.velsadex.moonbook.R;
import com.velsadex.slib.account.UserAccount;
import shop.payment.AdSplashController;
import shop.payment.PaymentOrder;

public class PaymentResultDialog extends BaseDonateDialog {
    /**
     * Read only in onDialogCreated, so it must be set before the dialog is created to have any
     * effect.
     */
    public PaymentOrder paymentInfo;
    public PaymentResultDismissCallback dismissListener;

    public PaymentResultDialog() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_payment_result;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        // Touching outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.slib_dlg_pmi_tv_ok).setOnClickListener(new ToggleClickListener(this, 6));

        int rid1, rid2, rid3, ds1, ds2;
        String userName = "";
        // Nothing is filled in unless both the order and its item are present.
        if (paymentInfo != null &&  paymentInfo.item != null) {
            // MONTHLYMEMBER and WEEKMEMBER share the week-style pads and logo; ANNUALMEMBER and
            // both donation codes share the yearly pads.
            switch (paymentInfo.item.code) {
                case "ANNUALMEMBER":
                    rid1 = R.drawable.xml_pay_yr_pad_out;
                    rid2 = R.drawable.img_pay_vip_logo;
                    rid3 = R.drawable.xml_pay_yr_pad_in;
                    ds1 = R.string.slib_pay_payment_succeeded;
                    ds2 = R.string.slib_pay_Congratulations;
                    break;
                case "MONTHLYMEMBER":
                    rid1 = R.drawable.xml_pay_wk_pad_out;
                    rid2 = R.drawable.img_pay_vip_logo_wk;
                    rid3 = R.drawable.xml_pay_wk_pad_in;
                    ds1 = R.string.slib_pay_payment_succeeded;
                    ds2 = R.string.slib_pay_Congratulations;
                    break;
                case "WEEKMEMBER":
                    rid1 = R.drawable.xml_pay_wk_pad_out;
                    rid2 = R.drawable.img_pay_vip_logo_wk;
                    rid3 = R.drawable.xml_pay_wk_pad_in;
                    ds1 = R.string.slib_pay_payment_succeeded;
                    ds2 = R.string.slib_pay_Congratulations;
                    break;
                case "DONATIONA":
                case "DONATIONB":
                    rid1 = R.drawable.xml_pay_yr_pad_out;
                    rid2 = R.drawable.img_pay_donate_logo;
                    rid3 = R.drawable.xml_pay_yr_pad_in;
                    // Guests see the anonymous label instead of their account name.
                    if (UserAccount.getInstance().isGuest()) {
                        userName = dialog.getContext().getString(R.string.slib_pay_anonymous);
                    } else {
                        userName = UserAccount.getInstance().uname;
                    }
                    ds1 = R.string.slib_pay_donate_succeeded;
                    ds2 = R.string.slib_pay_thank_you;
                    break;
                default:
                    // Unknown codes zero every id, so the ds2 check below skips all view updates.
                    rid1 = rid2 = rid3 = 0;
                    ds1 = 0;
                    ds2 = 0;
                    break;
            }
            if (ds2 != 0) {
                String title = dialog.getContext().getString(ds2);
                TextView tvTitle = dialog.findViewById(R.id.slib_dlg_pmi_tv_title);
                tvTitle.setText(title);
                String note = dialog.getContext().getString(ds1);

                TextView tvNote = dialog.findViewById(R.id.slib_dlg_pmi_tv_note);
                // Membership notes have "XX" replaced with the item name, and donation notes have
                // each "X" replaced with the user name. A donor whose uname is empty falls into
                // the "XX" branch.
                if (userName.isEmpty()) {
                    tvNote.setText(note.replace("XX", paymentInfo.item != null ? paymentInfo.item.getName(dialog.getContext()) : ""));
                } else {
                    tvNote.setText(note.replace("X", userName));
                }

                dialog.findViewById(R.id.slib_dlg_pmi_v_pad_out).setBackgroundResource(rid1);
                dialog.findViewById(R.id.slib_dlg_pmi_v_pad_in).setBackgroundResource(rid3);

                ImageView ivLogo = dialog.findViewById(R.id.slib_dlg_pmi_siv_logo);
                ivLogo.setImageResource(rid2);
            }
        }
    }

    @Override
    public final void onDialogDismissed() {
        AdSplashController.getInstance();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
