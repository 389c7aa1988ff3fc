/*
 * Handles the shop server's reply to a new-order request. parse turns the JSON into a
 * PlayBillingHelper.OrderResponse, deliver applies it, and report passes an error code and text to
 * the payment listener. Delivery saves body.siid as the paying item id, both in preferences and on
 * the current order's item. It then stamps the order with the server's order id and empty token
 * and receipt, and reports success with code 0.
 */
package com.velsadex.slib.ad.business;

import android.content.SharedPreferences;

import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.net2.ResponseHandler;
import app.settings.PrefsStore;

import shop.payment.PaymentCallback;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;

public class ShopResponseHandler implements ResponseHandler {
    final private PaymentCallback listener;

    public ShopResponseHandler(PlayBillingHelper helper, PaymentCallback lnr) {
        this.listener = lnr;
    }

    @Override
    public void report(int e, String extra) {
        if (listener != null) listener.onPaymentResult(e, extra);
    }

    @Override
    public ApiResponse parse(String jsonString) {
        return (ApiResponse) JsonUtils.getInstance().fromJson(
                PlayBillingHelper.OrderResponse.class,
                jsonString
        );
    }

    @Override
    public void deliver(ApiResponse response) {
        // The cast relies on parse having produced this response.
        PlayBillingHelper.OrderResponse r = (PlayBillingHelper.OrderResponse) response;

        PaymentManager manager = PaymentManager.getInstance();
        int siid = r.body.siid;
        SharedPreferences.Editor editor = PrefsStore.prefs.edit();
        editor.putInt(PrefsStore.PrefKey.PAYING_ITEM_ID.toString(), siid);
        editor.apply();
        PaymentOrder order = manager.order;
        if (order != null && order.item != null) {
            order.item.id = siid;
        }

        PaymentOrder current = PaymentManager.getInstance().order;
        if (current != null) {
            // The numeric id becomes a string; for example, 42 gives "42".
            current.orderId = "" + r.body.id;
            current.token = "";
            current.receipt = "";
        }

        if (listener != null) listener.onPaymentResult(0, null);
    }
}
