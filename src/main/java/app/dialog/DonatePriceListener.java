/*
 * Acts as the callback for each asynchronous step of the donate dialog: item fetch, fetch error,
 * login and platform price lookup. Each step writes the owner's state, selectedIndex or items,
 * then redraws the cards and pay UI through the held Dialog. onItems copies fetched items into the
 * owner's fixed-size array. If any item needs a platform price, it sets state 1 and asks the
 * payment provider, and onOrdersLoaded later copies the returned platformPrice values; otherwise
 * it moves straight to state 2. onDone turns the selected item into a PaymentOrder once the user
 * is signed in.
 */
package app.dialog;

import android.app.Dialog;

import app.core.ErrorCallback;
import shop.payment.ItemsCallback;
import shop.payment.OrderItem;
import shop.payment.OrdersCallback;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import com.velsadex.slib.account.CredentialCallback;
import com.velsadex.slib.account.LoginCallback;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.LogSender;

public final class DonatePriceListener implements ItemsCallback, ErrorCallback, LoginCallback, OrdersCallback {
    public final DonateDialog owner;
    public final Dialog dialog;

    public DonatePriceListener(DonateDialog owner, Dialog dlg) {
        this.owner = owner;
        this.dialog = dlg;
    }

    @Override
    public final void onDone() {
        // A user who is still a guest after the login prompt gets no payment, and nothing is
        // redrawn.
        if (!UserAccount.getInstance().isGuest()) {
            DonateDialog donateDialog = owner;
            SActivityBase activity = (SActivityBase) donateDialog.getActivity();
            if (null != activity) {
                DonateDialog donateDialog2 = owner;
                int i = donateDialog2.selectedIndex;
                // Payment starts only for a valid selection: with three items, index 1 passes,
                // while the -1 set by a retry does not.
                if (0 <= i && donateDialog2.items.length > i) {
                    OrderItem orderItem = donateDialog2.items[i];
                    PaymentOrder order = new PaymentOrder();
                    // Makes sure the order has an item for copyFrom to write into.
                    if (null == order.item) {
                        order.item = new OrderItem();
                    }
                    order.item.copyFrom(orderItem);
                    PaymentManager pm = PaymentManager.getInstance();
                    CredentialCallback callback = new CredentialCallback(donateDialog2, this.dialog, activity, order, 2);
                    pm.startPayment(activity, order, callback);
                    donateDialog2.updateCards(this.dialog);
                    donateDialog2.updatePayUi(this.dialog);
                }
            }
        }
    }

    @Override
    public final void onItems(OrderItem[] items) {
        DonateDialog donateDialog = owner;
        OrderItem[] orderItemArr = donateDialog.items;
        int i = 0;
        // Too few items or an invalid one means the read failed
        boolean failed = items.length < orderItemArr.length;
        for (int i2 = 0; !failed && i2 < items.length; i2++) {
            if (items[i2].isInvalid()) {
                failed = true;
            }
        }
        // Every slot gets a new OrderItem, filled only on success, so a failed read leaves blank
        // items rather than stale ones. Example: three slots and five valid fetched items copy
        // items 0 to 2 and drop the other two.
        for (int i3 = 0; i3 < orderItemArr.length; i3++) {
            orderItemArr[i3] = new OrderItem();
            if (!failed) {
                orderItemArr[i3].copyFrom(items[i3]);
            }
        }
        if (failed) {
            donateDialog.state = 3;
        } else {
            int length = orderItemArr.length;
            // Stops at the first item that needs a platform price; with no host activity it
            // returns without changing state or redrawing.
            for (; i < length; i++) {
                if (orderItemArr[i].needReadPlatformPrice) {
                    SActivityBase activity = (SActivityBase) donateDialog.getActivity();
                    if (null != activity) {
                        donateDialog.state = 1;
                        PaymentManager pm = PaymentManager.getInstance();
                        DonatePriceListener listener = new DonatePriceListener(donateDialog, this.dialog);
                        if (null != pm.provider) {
                            // The whole array is queried, not just the flagged item, using a new
                            // listener bound to the same owner and dialog.
                            pm.provider.queryItems(activity, orderItemArr, listener);
                        }
                    }
                    return;
                }
            }
            donateDialog.state = 2;
            // A successful load with no platform prices needed preselects index 1.
            donateDialog.selectedIndex = 1;
            donateDialog.updateCards(this.dialog);
        }
        // Reached on both the failure path and the ready path, but not after the early return for
        // a platform price query.
        donateDialog.updatePayUi(this.dialog);
    }

    @Override
    public final void onFailure(int i, String str) {
        DonateDialog donateDialog = owner;
        donateDialog.state = 3;
        donateDialog.updatePayUi(this.dialog);
    }

    @Override
    public final void onOrdersLoaded(int i, String str, OrderItem[] orderItemArr) {
        LogSender.getInstance().log(38, "[Price0]" + "Platform price read done: (" + i + ") " + str);
        // Prices are copied only for result code 0 with a non-null array; otherwise they stay as
        // they were. Example: three owner items and four returned copy the first three, and the
        // bounds check skips the fourth.
        if (i == 0 && null != orderItemArr) {
            for (int i2 = 0; i2 < orderItemArr.length; i2++) {
                if (i2 < this.owner.items.length) {
                    LogSender.getInstance().log(38, "[Price0]" + "Check platform price: " + orderItemArr[i2].platformPrice);
                    this.owner.items[i2].platformPrice = orderItemArr[i2].platformPrice;
                }
            }
        }
        // State 2 and selection 1 are set whatever the result code, so a failed price read still
        // leaves the dialog ready.
        this.owner.state = 2;
        this.owner.selectedIndex = 1;
        this.owner.updateCards(this.dialog);
        this.owner.updatePayUi(this.dialog);
    }
}
