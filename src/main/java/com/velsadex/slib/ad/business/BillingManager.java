/*
 * Singleton that holds the state of three Play Billing flows, each with its own client and
 * callback. The price lookup uses priceClient, priceCallback and shopItems; the purchase uses
 * purchaseClient, purchaseCallback and purchaseInfo; the owned-purchase query uses queryClient and
 * queryCallback. The listener classes in this package read and reset these fields as results
 * arrive. Results leave through postResult, which posts a PaymentResultTask, or through
 * postMessage, which posts a price CallbackRunnable, both to SMainHandler.
 */
package com.velsadex.slib.ad.business;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import shop.payment.OrderItem;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import shop.payment.AdPaymentListener;

import app.dispatch.TaskAdapter;
import app.result.PaymentResultTask;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.LogSender;
import com.velsadex.slib.core.SMainHandler;

import java.util.HashMap;
import java.util.List;

public class BillingManager {

    /**
     * Reconnect attempts left for BillingSetupListener; it is reset to 0 once setup finishes.
     */
    public int retryCount;
    public BillingClient priceClient;
    public BillingClient purchaseClient;
    public BillingClient queryClient;
    public TaskAdapter priceCallback;
    public TaskAdapter purchaseCallback;
    public TaskAdapter queryCallback;
    public OrderItem[] shopItems;
    public PaymentOrder purchaseInfo;

    public static BillingManager instance;

    private BillingManager() {

    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public static void logPrice(String message) {
        LogSender.getInstance().log(38, "[Price] " + message);
    }

    public static void logBilling(String message) {
        LogSender.getInstance().log(33, "[Bill] " + message);
    }

    public static void postResult(int code, TaskAdapter callback, PaymentOrder orderInfo
            , String message) {
        new SMainHandler().post(new PaymentResultTask(code, callback, orderInfo, message));
    }

    public final void postMessage(int code, String msg) {
        // Kind 0 delivers to priceCallback once and then clears it, so a second post for the same
        // request is dropped.
        new SMainHandler().post(new CallbackRunnable(code, 0, this, msg));
    }

    public final void connect(SActivityBase activity) {
        // When the client or the activity is missing, it reports 100 to the purchase callback
        // instead of connecting.
        if (purchaseClient == null || activity == null) {
            reportError(100, "connect: host and mBillingClient are required!");
        } else {
            logBilling("START connect");
            purchaseClient.startConnection(new BillingSetupListener(this, activity));
        }
    }

    /**
     * Failures reported here go to purchaseCallback with the current purchaseInfo.
     */
    public final void reportError(int code, String message) {
        postResult(code, purchaseCallback, purchaseInfo, message);
    }

    /**
     * Used for both queried and updated purchases. Each purchased entry with a positive numeric
     * product id gets a type-2 BillingListener. When shop client, channel name and user token are
     * all set, a server request is sent; otherwise the listener is released.
     */
    public final void handlePurchases(BillingResult resp, List<Purchase> purchases) {
        int code = resp.getResponseCode();
        int size = 0;
        if (purchases != null) {
            size = purchases.size();
        }
        if (resp.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    int sid = 0;
                    // Uses the same id rule as BillingListener, the first positive integer wins,
                    // but parse failures are dropped without logging.
                    for (String id : purchase.getProducts()) {
                        try {
                            sid = Integer.parseInt(id);
                            if (sid > 0) {
                                break;
                            }
                        } catch (Exception ex) {
                            String msg = ex.getMessage();
                        }
                    }

                    if (sid > 0) {
                        PaymentManager paymentManager = PaymentManager.getInstance();
                        BillingListener listener = new BillingListener(BillingManager.this, sid, purchase);
                        // ask the server whether this purchase is waiting for delivery
                        if (paymentManager.shopClient != null) {
                            String gid = paymentManager.channelName;
                            if (gid != null && !gid.isEmpty()) {
                                String packageName = paymentManager.userToken;
                                if (packageName != null && !packageName.isEmpty() && sid > 0) {
                                    HashMap<String, String> params = new HashMap<>();
                                    // A non-null result from fillUserParams skips the request for
                                    // this purchase and releases the listener.
                                    if (PaymentManager.fillUserParams(params) != null) {
                                        listener.release();
                                        continue;
                                    }
                                    params.put("gid", paymentManager.channelName);
                                    params.put("pkg", paymentManager.userToken);
                                    params.put("siid", "" + sid);
                                    // Sends gid, pkg and siid; AdPaymentListener receives the
                                    // answer together with the listener.
                                    paymentManager.shopClient.send("shop/chkwfp", params, null
                                            , new AdPaymentListener(paymentManager, listener));
                                    // continue skips the release below, because the listener now
                                    // travels with the request.
                                    continue;
                                }
                            }
                        }
                        listener.release();
                    }
                }
            }
        } else if (resp.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            String msg = resp.getDebugMessage();
            postResult(1, queryCallback, null, msg);
        } else {
            String msg = "(" + resp.getResponseCode() + ") " + resp.getDebugMessage();
            postResult(100, queryCallback, null, msg);
        }
    }
}
