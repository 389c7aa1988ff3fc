/*
 * One class serves several steps of the membership offer and picks its behaviour from action.
 * After login, action 0 starts paying for memberInfos[1] at once, while other actions open the
 * buy-member dialog. Both stop for a guest account and close the offer if membership is already
 * active. onItems and onOrdersLoaded fill memberInfos with items and platform prices before the
 * member text is redrawn, and onConfirm handles the buy-member dialog's answer.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.moonbook.R;
import com.velsadex.slib.account.CredentialCallback;
import com.velsadex.slib.account.LoginCallback;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import app.core.ErrorCallback;
import shop.payment.ItemsCallback;
import shop.payment.OrderItem;
import shop.payment.OrdersCallback;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import shop.payment.PaymentProvider;

public final class JoinMemberCallback implements LoginCallback, ItemsCallback, ErrorCallback, OrdersCallback, ConfirmListener {
    public final int action;
    public final JoinMemberDlg owner;
    public final Dialog dialog;

    public JoinMemberCallback(JoinMemberDlg owner, Dialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDone() {
        switch (this.action) {
            case 0:
                // A guest account gets no further step, and an active member closes the offer
                // instead.
                if (UserAccount.getInstance().isGuest()) {
                    return;
                }
                if (UserAccount.getInstance().isMemberActive()) {
                    owner.dismiss();
                    return;
                }
                SActivityBase sActivityBase = (SActivityBase) owner.getActivity();
                OrderItem orderItem = owner.memberInfos[1];
                if (sActivityBase != null && orderItem != null && !orderItem.isInvalid()) {
                    PaymentOrder paymentOrder = new PaymentOrder();
                    // A new PaymentOrder may have no item, so one is created before copyFrom fills
                    // it with the offer's second item.
                    if (paymentOrder.item == null) {
                        paymentOrder.item = new OrderItem();
                    }
                    paymentOrder.item.copyFrom(orderItem);
                    PaymentManager.getInstance().startPayment(sActivityBase, paymentOrder,
                            new CredentialCallback(owner, dialog, sActivityBase, paymentOrder, 3));

                    // Redraws the payment status right after startPayment, whose outcome is passed
                    // to the CredentialCallback with action 3.
                    JoinMemberDlg.updatePaymentStatus(this.dialog);
                    return;
                }
                return;
            default:
                if (UserAccount.getInstance().isGuest()) {
                    return;
                }
                if (UserAccount.getInstance().isMemberActive()) {
                    owner.dismiss();
                    return;
                }
                SActivityBase sActivityBase2 = (SActivityBase) owner.getActivity();
                if (sActivityBase2 != null) {
                    View viewFindViewById = dialog.findViewById(R.id.slib_dlg_jm_lay_body);
                    // The offer body is hidden while the buy-member dialog is open; the action-9
                    // callback shows it again in onConfirm when no payment started.
                    BaseDonateDialog.showFragment(sActivityBase2, new BuyMemberDlgFactory(owner.memberInfos, new JoinMemberCallback(owner, dialog, 9)));
                    viewFindViewById.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
        }
    }

    @Override
    public void onItems(OrderItem[] orderItemArr) {
        JoinMemberDlg joinMemberDlg = owner;
        OrderItem[] orderItemArr2 = joinMemberDlg.memberInfos;
        // z stays true, rejecting the list, unless the list has at least as many entries as
        // memberInfos and every entry is valid. Example: with memberInfos of length 2, three valid
        // items copy the first two, while one item or any invalid item leaves both slots as empty
        // OrderItems.
        boolean z = true;
        if (orderItemArr.length >= orderItemArr2.length) {
            int length = orderItemArr.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    if (orderItemArr[i].isInvalid()) {
                        break;
                    } else {
                        i++;
                    }
                } else {
                    z = false;
                    break;
                }
            }
        }
        for (int i2 = 0; i2 < orderItemArr2.length; i2++) {
            // Every slot gets a new OrderItem before any copy, so no earlier values survive a
            // rejected list.
            orderItemArr2[i2] = new OrderItem();
            if (!z) {
                orderItemArr2[i2].copyFrom(orderItemArr[i2]);
            }
        }
        int length2 = orderItemArr2.length;
        int i3 = 0;
        while (true) {
            if (i3 < length2) {
                // The first item still needing its platform price sends the whole array to the
                // payment provider with an action-4 callback and returns. In this method, the text
                // is redrawn only when no item needs that.
                if (orderItemArr2[i3].needReadPlatformPrice) {
                    SActivityBase sActivityBase = (SActivityBase) joinMemberDlg.getActivity();
                    if (sActivityBase != null) {
                        PaymentManager paymentManager = PaymentManager.getInstance();
                        JoinMemberCallback joinMemberCallback = new JoinMemberCallback(owner, this.dialog, 4);
                        PaymentProvider paymentProvider = paymentManager.provider;
                        if (paymentProvider != null) {
                            paymentProvider.queryItems(sActivityBase, orderItemArr2, joinMemberCallback);
                            return;
                        }
                        return;
                    }
                    return;
                }
                i3++;
            } else {
                joinMemberDlg.updateMemberText(this.dialog);
                return;
            }
        }
    }

    @Override
    public void onFailure(int i, String str) {
        // Redraws with whatever memberInfos already hold.
        owner.updateMemberText(this.dialog);
    }

    /**
     * Action 9: the answer of the buy-member dialog opened from this offer. A started payment closes
     * the offer; otherwise its body, hidden when the buy-member dialog opened, shows again.
     */
    @Override
    public void onConfirm(boolean paid) {
        if (paid) {
            owner.dismiss();
        } else {
            dialog.findViewById(R.id.slib_dlg_jm_lay_body).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrdersLoaded(int i, String str, OrderItem[] orderItemArr) {
        JoinMemberDlg joinMemberDlg = owner;
        // Prices are copied by position only for a zero result code and a non-null list, and only
        // for indexes that memberInfos has; the text is redrawn either way.
        if (i == 0 && orderItemArr != null) {
            for (int i2 = 0; i2 < orderItemArr.length; i2++) {
                OrderItem[] orderItemArr2 = joinMemberDlg.memberInfos;
                if (i2 < orderItemArr2.length) {
                    orderItemArr2[i2].platformPrice = orderItemArr[i2].platformPrice;
                }
            }
        }
        joinMemberDlg.updateMemberText(this.dialog);
    }
}
