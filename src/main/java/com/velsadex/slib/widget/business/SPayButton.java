/*
 * Labels the button with the slib_pay_now string, filled in with the chosen item's price, and
 * refreshes the label as soon as an item is set.
 */
package com.velsadex.slib.widget.business;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velsadex.moonbook.R;

import app.gallery.listener.LayoutChangeListener;
import shop.payment.OrderItem;

/**
 * Pay button labelled with the price of the chosen item.
 */
public class SPayButton extends AppCompatTextView {
    public OrderItem item;
    public boolean pendingLayout = true;

    public SPayButton(Context context) {
        this(context, null);
    }

    public SPayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(new LayoutChangeListener(this, 14));
    }

    public void setItem(OrderItem item) {
        this.item = item;
        updateLayout();
    }

    public void updateLayout() {
        // A null or invalid item gives an empty price; otherwise the store price if read, else
        // cents as dollars, e.g. 499 becomes "$4.99".
        String price = item == null || item.isInvalid() ? "" : item.formatPrice(true);
        setText(getContext().getString(R.string.slib_pay_now, price));
    }
}
