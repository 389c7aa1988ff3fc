/*
 * Drives one payment at a time through numbered states and mirrors the outcome in the dialog that
 * began it. startPayment copies the chosen item into a fresh order and enters state 1. Each
 * advance call moves one step: it hands the order to the PaymentProvider at state 1, reports PAY
 * at 2, reports PYC at 3 and moves from 4 to 5. PaymentResultHandler and ShopStatusCallback call
 * back into advance or setState, so each step runs only when the previous reply arrives.
 */
package shop.payment;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import app.dialog.BaseDonateDialog;
import app.dialog.BuyDismissHandler;
import app.dialog.BuyMemberDialog;
import app.dialog.DonateDialog;
import app.dialog.JoinMemberDismissListener;
import app.dialog.JoinMemberDlg;
import app.dialog.LoginRetryListener;
import app.dialog.PaymentResultDlgFactory;
import app.net2.ApiClient;
import app.net2.ApiResponse;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;
import app.util.DelayedRunnable;
import com.velsadex.moonbook.R;
import com.velsadex.slib.account.CredentialCallback;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.LogSender;
import com.velsadex.slib.core.SMainHandler;

import java.util.HashMap;

public class PaymentManager {
    public static PaymentManager instance;
    /**
     * While this is false, startPayment only logs and leaves the previous order, holder and state
     * as they were.
     */
    public boolean available;
    public String channelName;
    /**
     * The kind field selects the dialog type. arg0 to arg3 must be that dialog fragment, its
     * Dialog, the activity and the order, because setState casts them in that order.
     */
    public CredentialCallback dialogHolder;
    public PaymentOrder order;
    public PaymentOrder pendingOrder;
    public PaymentProvider provider;
    public ApiClient shopClient;
    /**
     * 0 after creation; 1 started, 2 sent to the provider, 3 PAY reported, 4 PYC reported; 5, 6
     * and 7 are terminal.
     */
    public int state;
    public String userToken;

    public static class PaymentRequest extends ApiResponse {
        private PaymentRequest() {
        }
    }

    private PaymentManager() {
    }

    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
            instance.state = 0;
            instance.order = null;
        }
        return instance;
    }

    /**
     * For a non-guest account, adds id and token and returns null. For a guest, returns an error
     * text and leaves params untouched, and reportStatus then sends nothing.
     */
    public static String fillUserParams(HashMap<String, String> params) {
        if (UserAccount.getInstance().isGuest()) {
            return "user acc is null";
        }
        params.put("id", "" + UserAccount.getInstance().id);
        params.put("token", UserAccount.getInstance().token);
        return null;
    }

    /**
     * Uses the item of the current order; with no order or no item, falls back to the
     * PAYING_ITEM_ID preference, which is 0 if never stored.
     */
    public final int getPayingItemId() {
        PaymentOrder currentOrder = this.order;
        if (currentOrder != null) {
            OrderItem currentItem = currentOrder.item;
            if (currentItem != null) {
                return currentItem.id;
            }
        }
        return PrefsStore.prefs.getInt(PrefsStore.PrefKey.PAYING_ITEM_ID.toString(), 0);
    }

    public final boolean isActive() {
        int curState = this.state;
        return curState >= 1 && curState <= 4;
    }

    /**
     * Moves exactly one step per call. States 0, 5, 6 and 7 are left unchanged, so a late or
     * repeated callback cannot restart a finished payment.
     */
    public final void advance(SActivityBase activity) {
        int i = this.state;
        if (i == 1) {
            // The state changes before the provider call, so a provider that succeeds
            // synchronously already sees state 2, and its advance moves the payment to 3. Without
            // a provider, the payment stays in state 2.
            setState(2);
            PaymentProvider paymentProvider = this.provider;
            if (paymentProvider != null) {
                LogSender.getInstance().log(68, "new order");
                // The mode 1 handler advances on result 0, ends in state 7 on result 1 and ends in
                // state 6 on any other code.
                paymentProvider.startOrder(this.order, activity, new PaymentResultHandler(this, activity, 1));
            }
        } else if (i == 2) {
            setState(3);
            // After the server accepts PAY, the mode 2 handler asks the provider to check the
            // order. The mode 3 reply either advances or reports CNC or PYF.
            reportStatus(activity, "PAY", null, new PaymentResultHandler(this, activity, 2));
        } else if (i != 3) {
            if (i == 4) {
                setState(5);
            }
        } else {
            setState(4);
            // The resolved product id is not used further.
            if (this.order != null) {
                String productId;
                if (this.order.item != null ?
                        this.order.item.needReadPlatformPrice :
                        false) {
                    OrderItem item = this.order.item;
                    productId = item != null && item.sku != null ?
                            item.sku :
                            "";
                    if (productId.isEmpty()) {
                        productId = this.order.productId;
                    } else if (this.order.item != null) {
                        productId = this.order.item.sku;
                    }
                } else {
                    productId = this.order.productId;
                }
            }
            // After the server accepts PYC, the mode 0 handler calls advance, which moves state 4
            // to 5.
            reportStatus(activity, "PYC", null, new PaymentResultHandler(this, activity, 0));
        }
    }

    public final boolean isFinished() {
        int i = this.state;
        return i == 5 || i == 6 || i == 7;
    }

    /**
     * Posts a status to shop/setstatus for the current order. On server success, resultListener
     * runs through ShopStatusCallback; on failure, the state becomes 6. Nothing is sent, and no
     * callback follows, when the status is empty, there is no order, the order has no orderId, or
     * the account is a guest.
     */
    public final void reportStatus(SActivityBase activity, String str, String str2, ResultCallback resultListener) {
        if (str.isEmpty()) {
            return;
        }
        PaymentOrder paymentOrder = this.order;
        if (paymentOrder == null) {
            return;
        }
        // startPayment creates the order with a null orderId, so a report goes out only after
        // orderId has been set on this same order object, which is the one passed to the provider
        // in startOrder.
        if (paymentOrder.orderId == null || this.order.orderId.isEmpty()) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        String fillUserParams = fillUserParams(hashMap);
        if (fillUserParams == null) {
            hashMap.put("gid", AppInfoUtils.getGroupLocale(activity));
            hashMap.put("pkg", activity.getApplicationInfo().packageName);
            hashMap.put("odr_id", this.order.orderId);
            hashMap.put("status", str);
            String str3 = this.order.type;
            if (str3 != null && !str3.isEmpty()) {
                hashMap.put("type", this.order.type);
            }
            String str4 = this.order.paymentType;
            if (str4 != null && !str4.isEmpty()) {
                hashMap.put("payment_type", this.order.paymentType);
            }
            String str5 = this.order.paymentNo;
            if (str5 == null || str5.isEmpty()) {
                // An empty payment number is replaced by the app version name, so payment_no is
                // sent in every request.
                hashMap.put("payment_no", AppInfoUtils.getVersionName(activity));
            } else {
                hashMap.put("payment_no", this.order.paymentNo);
            }
            // note is added only when given, as with the CNC and PYF reports; the PAY and PYC
            // reports pass null.
            if (str2 != null && !str2.isEmpty()) {
                hashMap.put("note", str2);
            }
            activity.sessionConfig.send("shop/setstatus", hashMap, null, new ShopStatusCallback(this, resultListener));
        }
    }

    /**
     * The new state is stored first. Only states 5, 6 and 7 change the dialog; other states are
     * just recorded.
     */
    public final void setState(int newState) {
        this.state = newState;
        CredentialCallback holder = this.dialogHolder;
        if (holder != null) {
            // Updates the payment dialog that started this payment.
            switch (holder.kind) {
                // Kind 1 is a BuyMemberDialog, kind 2 a DonateDialog and any other kind a
                // JoinMemberDlg; the casts throw if arg0 to arg3 do not match.
                case 1: {
                    BuyMemberDialog dialogFragment = (BuyMemberDialog) holder.arg0;
                    Dialog dialog = (Dialog) holder.arg1;
                    SActivityBase activity = (SActivityBase) holder.arg2;
                    PaymentOrder order = (PaymentOrder) holder.arg3;
                    DelayedRunnable timeoutTask = dialogFragment.refreshTask;
                    View body = dialog.findViewById(R.id.slib_dlg_bm_lay_body);
                    // State 5 marks the dialog as paid, shows a result dialog built from the order
                    // and hides the body.
                    if (newState == 5) {
                        dialogFragment.state = 2;
                        dialogFragment.paying = true;
                        BuyDismissHandler dismissHandler = new BuyDismissHandler(dialogFragment);
                        BaseDonateDialog.showFragment(activity, new PaymentResultDlgFactory(order, dismissHandler));
                        body.setVisibility(View.INVISIBLE);
                        break;
                    }
                    if (newState != 6 && newState != 7) {
                        break;
                    }
                    dialogFragment.refreshCards(dialog);
                    dialogFragment.updatePayButtons(dialog);
                    // Any pending refreshTask is removed before a new handler posts it 3000 ms
                    // later, so repeated 6 or 7 states leave just one scheduled run.
                    Handler handler = dialogFragment.handler;
                    if (handler != null) {
                        handler.removeCallbacks(timeoutTask);
                        dialogFragment.handler = null;
                    }
                    (dialogFragment.handler = new SMainHandler()).postDelayed(timeoutTask, 3000L);
                    break;
                }
                case 2: {
                    DonateDialog dialogFragment = (DonateDialog) holder.arg0;
                    Dialog dialog = (Dialog) holder.arg1;
                    SActivityBase activity = (SActivityBase) holder.arg2;
                    PaymentOrder order = (PaymentOrder) holder.arg3;
                    DelayedRunnable timeoutTask = dialogFragment.retryTask;
                    View body = dialog.findViewById(R.id.slib_dlg_dnt_lay_body);
                    View top = dialog.findViewById(R.id.slib_dlg_dnt_lay_top);
                    // Same flow as kind 1, except that the donate dialog also hides its top area.
                    if (newState == 5) {
                        dialogFragment.state = 2;
                        dialogFragment.purchased = true;
                        LoginRetryListener dismissHandler = new LoginRetryListener(dialogFragment);
                        BaseDonateDialog.showFragment(activity, new PaymentResultDlgFactory(order, dismissHandler));
                        body.setVisibility(View.INVISIBLE);
                        top.setVisibility(View.INVISIBLE);
                        break;
                    }
                    if (newState != 6 && newState != 7) {
                        break;
                    }
                    dialogFragment.updateCards(dialog);
                    dialogFragment.updatePayUi(dialog);
                    Handler handler = dialogFragment.delayHandler;
                    if (handler != null) {
                        handler.removeCallbacks(timeoutTask);
                        dialogFragment.delayHandler = null;
                    }
                    (dialogFragment.delayHandler = new SMainHandler()).postDelayed(timeoutTask, 3000L);
                    break;
                }
                default: {
                    JoinMemberDlg dialogFragment = (JoinMemberDlg) holder.arg0;
                    Dialog dialog = (Dialog) holder.arg1;
                    SActivityBase activity = (SActivityBase) holder.arg2;
                    PaymentOrder order = (PaymentOrder) holder.arg3;
                    DelayedRunnable timeoutTask = dialogFragment.hideRunnable;
                    View body = dialog.findViewById(R.id.slib_dlg_jm_lay_body);
                    // The join dialog sets no state or paid flag; it only shows the result dialog
                    // and hides its body.
                    if (newState == 5) {
                        JoinMemberDismissListener dismissListener = new JoinMemberDismissListener(dialogFragment);
                        BaseDonateDialog.showFragment(activity, new PaymentResultDlgFactory(order, dismissListener));
                        body.setVisibility(View.INVISIBLE);
                        break;
                    }
                    if (newState != 6 && newState != 7) {
                        break;
                    }
                    JoinMemberDlg.updatePaymentStatus(dialog);
                    Handler handler = dialogFragment.handler;
                    if (handler != null) {
                        handler.removeCallbacks(timeoutTask);
                        dialogFragment.handler = null;
                    }
                    (dialogFragment.handler = new SMainHandler()).postDelayed(timeoutTask, 3000L);
                    break;
                }
            }
        }
    }

    public final void startPayment(SActivityBase activity, PaymentOrder paymentOrder, CredentialCallback dialogHolder) {
        if (!this.available) {
            LogSender.getInstance().log(68, "PAY FAIL terminated by mAvailable");
            return;
        }
        // Only the item is taken from paymentOrder and copied into a new order; the argument's
        // other fields, such as orderId, are not carried over.
        this.order = new PaymentOrder();
        OrderItem currentItem = paymentOrder.item;
        if (currentItem != null) {
            if (this.order.item == null) {
                this.order.item = new OrderItem();
            }
            this.order.item.copyFrom(currentItem);
        }
        // Storing the holder before the first setState routes every later state change of this
        // payment to the caller's dialog.
        this.dialogHolder = dialogHolder;
        setState(1);
        LogSender.getInstance().log(68, "start to pay");
        advance(activity);
    }
}
