/*
 * Receives Play Billing results for BillingManager, with a new instance for each request.
 * onPurchasesUpdated handles the purchase flow itself only for type 0 and passes every other
 * result to BillingManager.handlePurchases. deliver consumes the purchase kept by the
 * three-argument constructor. onProductDetailsResponse copies store prices into
 * BillingManager.shopItems and reports through postMessage. Consume results travel with a filled
 * PaymentOrder to DispatchCallback.
 */
package com.velsadex.slib.ad.business;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import shop.payment.OrderItem;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import shop.payment.PurchaseCheckListener;

import app.dispatch.DispatchCallback;
import app.dispatch.TaskAdapter;

import java.util.List;

public final class BillingListener implements PurchasesUpdatedListener, PurchaseCheckListener
        , ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * Only type 0 is tested here; PriceSetupListener passes 3 and PurchaseSetupListener passes 4.
     */
    public final int type;
    public final BillingManager manager;
    /**
     * itemId and purchase are set only by the three-argument constructor and read by deliver.
     */
    public int itemId;
    public Purchase purchase;

    public BillingListener(BillingManager manager, int type) {
        this.type = type;
        this.manager = manager;
    }

    public BillingListener(BillingManager manager, int id, Purchase purchase) {
        // This constructor always sets type 2 and keeps the purchase that the server is asked about.
        this.type = 2;
        this.manager = manager;
        this.itemId = id;
        this.purchase = purchase;
    }

    @Override
    public void release() {
    }

    /**
     * The server says the kept purchase still waits for delivery: it is consumed, and the result
     * goes to the query callback with an order carrying the purchase data.
     */
    public void deliver() {
        // With no purchase or no query client there is nothing to consume, so the listener is
        // released and no result is posted.
        if (purchase == null || manager.queryClient == null) {
            release();
            return;
        }
        PaymentOrder order = new PaymentOrder();
        order.item = new OrderItem();
        order.item.id = itemId;
        // Same fixed channel string as the type-0 path in onPurchasesUpdated.
        order.channel = "ggbil";
        order.paymentNo = purchase.getOrderId();
        order.token = purchase.getPurchaseToken();
        // Play Billing gives purchase time in milliseconds; dividing by 1000 stores seconds, so
        // 12345 becomes 12.
        order.purchaseTime = purchase.getPurchaseTime() / 1000L;
        // The consume result reaches queryCallback through DispatchCallback together with the
        // order built above.
        manager.queryClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build()
                , new DispatchCallback(manager, order, manager.queryCallback));
    }

    @Override
    public void onProductDetailsResponse(BillingResult result
            , QueryProductDetailsResult details) {

        if (result.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            List<ProductDetails> products = details.getProductDetailsList();

            // An OK response with no products posts 103 with the debug text prefixed by (0).
            if (products.size() <= 0) {
                manager.postMessage(103, "(0) " + result.getDebugMessage());
            } else {

                boolean isPriceFound = false;

                // Null products and products without a one-time offer are logged and skipped.
                for (ProductDetails pd : products) {
                    if (pd == null) {
                        BillingManager.logPrice("pd is null");
                        continue;
                    }

                    ProductDetails.OneTimePurchaseOfferDetails offer = pd.getOneTimePurchaseOfferDetails();
                    if (offer == null) {
                        BillingManager.logPrice("offer is null");
                        continue;
                    }

                    String gid = pd.getProductId();
                    String price = offer.getFormattedPrice().trim();
                    long amount = offer.getPriceAmountMicros();
                    String code = offer.getPriceCurrencyCode();

                    String msg = "offer of pd (" + gid + "): " + price
                            + "\n amount: " + amount
                            + "\n code: " + code;
                    BillingManager.logPrice(msg);

                    // Matches the store product id against the decimal item id, so product "25"
                    // matches item 25; the first match gets the trimmed formatted price.
                    for (OrderItem good : manager.shopItems) {
                        if (gid.equals("" + good.id)) {
                            isPriceFound = true;
                            good.platformPrice = price;
                            break;
                        }
                    }
                }

                // Posts 0 if at least one price matched, even when other items got none; posts 103
                // if none matched.
                if (!isPriceFound) {
                    manager.postMessage(103, "Not Found.");
                } else {
                    manager.postMessage(0, null);
                }
            }
        } else {
            BillingManager.logPrice("queryPriceProducts FAIL 1");
            String msg = "(" + result.getResponseCode() + ") " + result.getDebugMessage();
            manager.postMessage(104, msg);
        }

        // The price connection is ended after every response, success or failure, so the next
        // price query needs a new client.
        if (manager.priceClient != null) {
            manager.priceClient.endConnection();
            manager.priceClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result
            , List<Purchase> purchases) {
        // Type 0 serves a purchase made through purchaseClient; every other type hands the result
        // to handlePurchases.
        if (type == 0) {
            BillingManager.logBilling("PurchasesResponse CODE " + result.getResponseCode());
            if (result.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
                BillingManager.logBilling("PurchasesResponse found " + purchases.size());
                for (Purchase purchase : purchases) {
                    BillingManager.logBilling("Purchase state: " + purchase.getPurchaseState());
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Purchased entries are ignored while no purchase client is set.
                        if (manager.purchaseClient != null) {

                            int sid = 0;
                            // Takes the first product id that parses to a positive integer and
                            // logs and skips ids that do not parse. So ["x", "7"] gives 7, while a
                            // lone "0" leaves 0 and the purchase is ignored.
                            for (String id : purchase.getProducts()) {
                                try {
                                    sid = Integer.parseInt(id);
                                    BillingManager.logBilling("Found ID: " + sid);
                                    if (sid > 0) {
                                        break;
                                    }
                                } catch (Exception ex) {
                                    BillingManager.logBilling("Invalid product ID: " + id + ", " + ex.getMessage());
                                }
                            }

                            // Only a purchase of the item PaymentManager reports as being paid is
                            // consumed; other purchases are left unconsumed here.
                            if (sid > 0 && sid == PaymentManager.getInstance().getPayingItemId()) {
                                BillingClient client = manager.purchaseClient;
                                PaymentOrder order = manager.purchaseInfo;
                                TaskAdapter callback = manager.purchaseCallback;
                                if (client == null) {
                                    BillingManager.postResult(100, callback, null
                                            , "consumePurchase: client is required!");
                                } else {
                                    String orderId = purchase.getOrderId();
                                    String purchaseToken = purchase.getPurchaseToken();
                                    long purchaseTime = purchase.getPurchaseTime() / 1000L;
                                    // Without stored purchaseInfo, a new order is made that
                                    // carries just the parsed item id.
                                    if (order == null) {
                                        order = new PaymentOrder();
                                        if (order.item == null) {
                                            order.item = new OrderItem();
                                        }
                                        order.item.id = sid;
                                    }
                                    order.channel = "ggbil";
                                    order.paymentNo = orderId;
                                    order.token = purchaseToken;
                                    order.purchaseTime = purchaseTime;
                                    BillingManager.logBilling("ConsumeAsync paymentNo: " + orderId);
                                    // The consume result goes to purchaseCallback through
                                    // DispatchCallback, together with the filled order.
                                    client.consumeAsync(ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken()).build()
                                            , new DispatchCallback(manager, order, callback));
                                }
                            }
                        }
                    }
                }
            } else if (result.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel is reported with code 1 and other failures with 100 and the response
                // code, both to purchaseCallback through reportError.
                manager.reportError(1, result.getDebugMessage());
            } else {
                String msg = "(" + result.getResponseCode() + ") " + result.getDebugMessage();
                BillingManager.logBilling("PurchasesResponse ERR " + msg);
                manager.reportError(100, msg);
            }
        } else {
            manager.handlePurchases(result, purchases);
        }
    }


    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // Owned purchases from queryPurchasesAsync take the same path as non-zero types in
        // onPurchasesUpdated.
        manager.handlePurchases(result, purchases);
    }
}
