package shop.payment;

import android.content.Context;

import java.util.Locale;

/**
 * One shop item as the server lists it (shop/items), plus the price the store reports for it. price
 * is the server price in cents; platformPrice is the store's formatted price, empty until read. An
 * item without a positive id is an empty slot: it cannot be chosen or paid for.
 */
public class OrderItem {
    public int id;
    public String sku;
    public String code;
    public String name;
    public String desc;
    public long price;
    public String platformPrice;
    public int rate;
    public boolean needReadPlatformPrice;
    public String displayName;

    public final void copyFrom(OrderItem src) {
        this.id = src.id;
        this.sku = src.sku;
        this.code = src.code;
        this.name = src.name;
        this.desc = src.desc;
        this.price = src.price;
        this.platformPrice = src.platformPrice;
        this.rate = src.rate;
        this.needReadPlatformPrice = src.needReadPlatformPrice;
        this.displayName = src.displayName;
    }

    public final boolean isInvalid() {
        return id <= 0;
    }

    public final boolean isFree() {
        return price <= 0;
    }

    public final String getName(Context context) {
        return name == null ? "" : name;
    }

    public final String getDescription(Context context) {
        return desc == null ? "" : desc;
    }

    public final String buildDisplayName(Context context) {
        return getName(context);
    }

    /**
     * The store's price when asked for and known, else the server price in dollars.
     */
    public final String formatPrice(boolean preferPlatform) {
        if (preferPlatform && platformPrice != null && !platformPrice.isEmpty()) {
            return platformPrice;
        }
        return String.format(Locale.US, "$%.2f", price / 100.0);
    }
}
