/*
 * Connection listener for the purchase client started by BillingManager.connect. A disconnect
 * reconnects while retryCount allows. A finished setup resets the count and, on success, asks for
 * product details of the item PaymentManager is paying for, passing the activity on through
 * DispatchCallback. Failures go to the purchase callback through reportError.
 */
package com.velsadex.slib.ad.business;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import shop.payment.PaymentManager;

import app.dispatch.DispatchCallback;

import com.velsadex.slib.activity.SActivityBase;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements BillingClientStateListener {

    public final SActivityBase activity;
    public final BillingManager manager;

    public BillingSetupListener(BillingManager manager, SActivityBase activity) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        BillingManager.logBilling("onBillingServiceDisconnected. Retry left: " + manager.retryCount);
        // Each disconnect uses one retry: with retryCount 2, two reconnects are tried and a third
        // disconnect reports 102.
        if (manager.retryCount <= 0) {
            manager.reportError(102, "");
        } else {
            manager.retryCount--;
            manager.connect(activity);
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult resp) {
        BillingManager.logBilling("onBillingSetupFinished");
        // With the count reset to 0, a disconnect after setup reports 102 at once instead of
        // reconnecting.
        manager.retryCount = 0;
        if (resp.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (manager.purchaseClient != null && activity != null) {
                BillingManager.logBilling("SGB queryProducts " + PaymentManager.getInstance().getPayingItemId());
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                // A single INAPP product whose id is the paying item id in decimal.
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("" + PaymentManager.getInstance().getPayingItemId())
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
                manager.purchaseClient.queryProductDetailsAsync(params
                        , new DispatchCallback(manager, 17, activity));
                return;
            }
            // A missing client or activity after a successful setup gives 100; a failed setup
            // gives 101 with the response code.
            manager.reportError(100, "queryProducts: host and mBillingClient are required!");
            return;
        }
        String msg = "(" + resp.getResponseCode() + ") " + resp.getDebugMessage();
        manager.reportError(101, msg);
    }
}
