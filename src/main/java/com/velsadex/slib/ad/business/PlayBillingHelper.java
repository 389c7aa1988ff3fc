/*
 * Acts as the payment provider on Google Play Billing by preparing state on the shared
 * BillingManager and opening BillingClient connections whose listeners carry the work on.
 * startOrder posts a new order to the shop server and hands the reply to ShopResponseHandler.
 * checkOrder builds a fresh purchase client once PaymentManager reports a positive paying item id.
 * onStart and queryItems reuse query and price clients that are created on first use. checkOrder,
 * onStart and queryItems each first store the caller's callback on the manager, wrapped in a
 * TaskAdapter with codes 14, 12 and 13.
 */
package com.velsadex.slib.ad.business;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.squareup.moshi.Json;

import app.dispatch.TaskAdapter;
import app.net2.ApiResponse;
import app.settings.AppInfoUtils;

import com.velsadex.slib.activity.SActivityBase;

import shop.payment.OrderItem;
import shop.payment.OrdersCallback;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import shop.payment.PaymentProvider;
import shop.payment.PaymentResultHandler;

import java.util.HashMap;

public class PlayBillingHelper extends PaymentProvider {
    @Override
    public void startOrder(PaymentOrder order, SActivityBase activity, PaymentResultHandler listener) {
        // An order without a non-empty SKU does nothing, and the listener is never called.
        if (order != null && order.item != null && order.item.sku != null && !order.item.sku.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            // A non-null return from fillUserParams counts as failure: the listener gets code 6
            // and no request is sent.
            if (PaymentManager.getInstance().fillUserParams(params) != null) {
                listener.onPaymentResult(6, "No id and token available");
                return;
            }
            params.put("gid", AppInfoUtils.getGroupLocale(activity));
            params.put("pkg", activity.getApplicationInfo().packageName);
            params.put("sku", order.item.sku);
            params.put("lang", AppInfoUtils.getLanguageTag());
            params.put("currency", "usd");

            // ShopResponseHandler parses the server's reply into an OrderResponse and reports the
            // result to the listener.
            activity.sessionConfig.send("shop/neworder", params, null, new ShopResponseHandler(this, listener));
        }
    }

    @Override
    public void checkOrder(SActivityBase activity, PaymentResultHandler listener) {
        BillingManager manager = BillingManager.getInstance();

        // This is stored before the item id check, so the listener is already in place when
        // reportError runs.
        manager.purchaseCallback = new TaskAdapter(listener, 14);

        int itemId = PaymentManager.getInstance().getPayingItemId();
        // A zero or negative id stops here with error 3, before any client is built or connected.
        if (itemId <= 0) {
            manager.reportError(3, "Invalid Shop Item Id!");
            BillingManager.logBilling("SGB fail: start terminated by invalid item id");
            return;
        }

        // Each check allows five reconnects after service disconnects and builds a new purchase
        // client, unlike queryClient and priceClient, which are reused.
        manager.retryCount = 5;
        manager.purchaseClient = BillingClient.newBuilder(activity)
                .setListener(new BillingListener(manager, 0))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        manager.connect(activity);
    }

    @Override
    public void onStart(SActivityBase activity, TaskAdapter callback) {
        BillingManager manager = BillingManager.getInstance();

        manager.queryCallback = new TaskAdapter(callback, 12);
        // The query client is built once and reused; each onStart reconnects it, and
        // PurchaseSetupListener receives the connection result.
        if (manager.queryClient == null) {
            manager.queryClient = BillingClient.newBuilder(activity)
                    .setListener(new BillingListener(manager, 1))
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        manager.queryClient.startConnection(new PurchaseSetupListener(manager));
    }

    @Override
    public void queryItems(SActivityBase activity, OrderItem[] items, OrdersCallback callback) {
        BillingManager manager = BillingManager.getInstance();

        // The callback is replaced even when items is null or empty.
        manager.priceCallback = new TaskAdapter(callback, 13);
        if (items != null && items.length > 0) {
            // Items are copied into new OrderItem objects, so the manager's array holds no
            // instances from the caller's array.
            manager.shopItems = new OrderItem[items.length];
            for (int i = 0; i < manager.shopItems.length; i++) {
                manager.shopItems[i] = new OrderItem();
                manager.shopItems[i].copyFrom(items[i]);
            }
            if (manager.priceClient == null) {
                manager.priceClient = BillingClient.newBuilder(activity)
                        .setListener(new BillingListener(manager, 3))
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
            }
            manager.priceClient.startConnection(new PriceSetupListener(manager, activity));
            return;
        }
        // Null or empty items end here with message code 100, and no connection is made.
        manager.postMessage(100, "readPlatformPrices: host and items are required!");
    }

    /**
     * Moshi maps the JSON body into id, siid and timestamp; ShopResponseHandler uses id as the
     * order id and siid as the paying item id.
     */
    public static class OrderResponse extends ApiResponse {
        @Json(name = "body")
        OrderBody body;

        private OrderResponse() {
        }

        public static class OrderBody {
            @Json(name = "id")
            int id;
            @Json(name = "siid")
            int siid;
            @Json(name = "timestamp")
            int timestamp;
        }
    }
}
