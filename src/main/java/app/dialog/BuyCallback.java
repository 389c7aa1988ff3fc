/*
 * Runs the buy-member dialog's purchase flow: it takes login completion, product lists, platform
 * price results, failures and the donate result, and after each one updates the owner's state,
 * selectedIndex, cards and pay buttons for the dialog. Each result writes owner.state: 1 while
 * platform prices are being queried, 2 once prices are read (card 1 preselected), and 3 after a
 * successful sync or any failure.
 */
package app.dialog;

import android.app.Dialog;

import com.velsadex.slib.account.CredentialCallback;
import com.velsadex.slib.account.LoginCallback;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.LogSender;
import shop.payment.ItemsCallback;
import shop.payment.OrderItem;
import shop.payment.OrdersCallback;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import shop.payment.PaymentProvider;
import app.core.ErrorCallback;
import text.IntegerText;

public final class BuyCallback implements LoginCallback, DonateCallback,
        ItemsCallback, OrdersCallback, ErrorCallback {
    public final BuyMemberDialog owner;
    public final Dialog dialog;

    public BuyCallback(BuyMemberDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDone() {
        // Guests never start a payment. After login, the selected product is copied into a new
        // order rather than passed in directly.
        if (!UserAccount.getInstance().isGuest()) {
            SActivityBase act = (SActivityBase) owner.getActivity();
            // The range check skips payment while selectedIndex is -1, which MemberClick sets
            // during a reload.
            if ((act != null) && owner.selectedIndex >= 0 &&
                    owner.selectedIndex < owner.productList.length) {
                OrderItem info = owner.productList[owner.selectedIndex];
                PaymentOrder order = new PaymentOrder();
                // A new item is made only if the PaymentOrder constructor left item null, so
                // copyFrom always has a target.
                if (order.item == null) {
                    order.item = new OrderItem();
                }
                order.item.copyFrom(info);
                PaymentManager.getInstance().startPayment(act, order,
                        new CredentialCallback(owner, dialog, act, order, 1));
                owner.refreshCards(dialog);
                owner.updatePayButtons(dialog);
            }
        }
    }

    @Override
    public void onItems(OrderItem[] items) {
        OrderItem[] products = owner.productList;
        // products holds the owner's list as it was before syncProducts ran; that list is the one
        // checked and queried below.
        boolean ok = owner.syncProducts(items);
        if (ok) {
            owner.state = 3;
            owner.updatePayButtons(dialog);
        } else {
            ok = false;
            // If sync fails, prices are queried only when at least one product needs its platform
            // price. A fresh BuyCallback then receives the result in onOrdersLoaded.
            for (OrderItem item: products) {
                if (item.needReadPlatformPrice) {
                    ok = true;
                    break;
                }
            }
            if (ok) {
                SActivityBase act = (SActivityBase) owner.getActivity();
                if (act != null) {
                    owner.state = 1;
                    PaymentManager manager = PaymentManager.getInstance();
                    BuyCallback callback = new BuyCallback(owner, dialog);
                    PaymentProvider provider = manager.provider;
                    // With no provider set, no query is made and state is left at 1.
                    if (provider != null) {
                        provider.queryItems(act, products, callback);
                    }
                }
            } else {
                // If no product needs a platform price, the dialog goes straight to state 2 with
                // card 1 selected.
                owner.state = 2;
                owner.selectedIndex = 1;
                owner.refreshCards(dialog);
                owner.updatePayButtons(dialog);
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // A failed fetch or query sets state 3. That is the only state from which MemberClick's
        // reload button refetches.
        owner.state = 3;
        owner.updatePayButtons(dialog);
    }

    @Override
    public void onOrdersLoaded(int code, String msg, OrderItem[] infos) {
        OrderItem[] products = owner.productList;
        String text = IntegerText.join("[Bill0]", "Platform price read done: (" + code + ") " + msg);
        LogSender.getInstance().log(33, text);
        if ((code == 0) && (infos != null)) {
            // Prices are copied by position and stop at the shorter array. For example, 3 infos
            // and 2 products copy indexes 0 and 1 only. On a nonzero code or null infos nothing is
            // copied, but the state still moves to 2.
            for (int i = 0; i < infos.length; i++) {
                if (i >= products.length) {
                    break;
                }
                text = IntegerText.join("[Bill0]", "Check platform price: " + infos[i].platformPrice);
                LogSender.getInstance().log(33, text);
                products[i].platformPrice = infos[i].platformPrice;
            }
        }

        owner.state = 2;
        owner.selectedIndex = 1;
        owner.refreshCards(dialog);
        owner.updatePayButtons(dialog);
    }

    @Override
    public void onResult(boolean ok) {
        // Success marks the dialog as paying and closes it. Failure keeps it open and refreshes
        // the pay buttons.
        if (ok) {
            owner.paying = true;
            owner.dismiss();
        } else {
            owner.updatePayButtons(dialog);
        }
    }
}
