/*
 * Connection listener for BillingManager's query client. On a successful setup it queries the
 * owned INAPP purchases and hands them, through a type-4 BillingListener, to handlePurchases;
 * other setup results and disconnects report nothing.
 */
package com.velsadex.slib.ad.business;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

public class PurchaseSetupListener implements BillingClientStateListener {

    public final BillingManager manager;

    public PurchaseSetupListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onBillingServiceDisconnected() {

    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            // queryClient must still be set when setup finishes.
            manager.queryClient.queryPurchasesAsync(params, new BillingListener(manager, 4));
        } else {
        }

    }
}
