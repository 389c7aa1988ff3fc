/*
 * Connection listener for BillingManager's price client. After a successful setup it queries store
 * details for each non-free shop item and lets a type-3 BillingListener fill in the prices. Each
 * failure is posted through postMessage, which reaches priceCallback.
 */
package com.velsadex.slib.ad.business;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import shop.payment.OrderItem;

import com.velsadex.slib.activity.SActivityBase;

import java.util.ArrayList;
import java.util.List;

public class PriceSetupListener implements BillingClientStateListener {
    public final SActivityBase activity;
    public final BillingManager manager;

    public PriceSetupListener(BillingManager manager, SActivityBase activity) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A dropped connection is reported as 104 with no reconnect.
        manager.postMessage(104, "Disconnected.");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Client and activity must both be present; otherwise 100 is posted and no query runs.
            if (manager.priceClient == null || activity == null) {
                String message = "queryPriceProducts: host and mPriceClient are required!";
                manager.postMessage(100, message);
            } else {

                List<QueryProductDetailsParams.Product> gids = new ArrayList<>();
                if (manager.shopItems != null) {
                    for (OrderItem good : manager.shopItems) {
                        // Free items are left out, so a list with only free items ends in the
                        // empty-list error below.
                        if (!good.isFree()) {
                            gids.add(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId("" + good.id)
                                            .setProductType(BillingClient.ProductType.INAPP)
                                            .build()
                            );
                        }
                    }
                }

                if (gids.isEmpty()) {
                    manager.postMessage(100, "queryPriceProducts: shop items is empty!");
                } else {
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(gids)
                            .build();
                    // BillingListener.onProductDetailsResponse posts the outcome and ends the
                    // price connection.
                    manager.priceClient.queryProductDetailsAsync(params
                            , new BillingListener(manager, 3));
                }
            }
        } else {
            String msg = "(" + result.getResponseCode() + ") " + result.getDebugMessage();
            // The detailed response is only logged; the callback receives code 104 with a short
            // text.
            BillingManager.logPrice("queryPurchaseAsync SETUP FAIL: " + msg);
            manager.postMessage(104, "SETUP FAIL.");
        }
    }
}
