/*
 * Shows one item's price as its text, refreshed whenever setItem is called.
 */
package com.velsadex.slib.widget.business;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.gallery.listener.LayoutChangeListener;
import shop.payment.OrderItem;

/**
 * Shows the price of one shop item: the store's price once read, else the server price.
 */
public class SPriceView extends AppCompatTextView {
    public OrderItem item;
    public boolean pendingLayout = true;

    public SPriceView(Context context) {
        this(context, null);
    }

    public SPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(new LayoutChangeListener(this, 15));
    }

    public void setItem(OrderItem item) {
        this.item = item;
        updateLayout();
    }

    public void updateLayout() {
        // An item with no positive id, or none at all, clears the text; formatPrice(true) prefers
        // the store's price and falls back to cents as dollars, e.g. 1999 gives "$19.99".
        setText(item == null || item.isInvalid() ? "" : item.formatPrice(true));
    }
}
