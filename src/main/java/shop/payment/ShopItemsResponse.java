/*
 * Moshi model of the shop item reply: a language and an array of items. Each item has an id, a
 * sku, display texts, a price with a currency code, a rate and a flag for reading the platform
 * price.
 */
package shop.payment;

import com.squareup.moshi.Json;

public class ShopItemsResponse {
    @Json(name = "items")
    public ShopItem[] items;
    @Json(name = "lang")
    public String lang;

    public static class ShopItem {
        @Json(name = "currency_code")
        public String currency_code;
        @Json(name = "id")
        public int id;
        @Json(name = "label")
        public String label;
        @Json(name = "name")
        public String name;
        @Json(name = "need_read_platform_price")
        public boolean need_read_platform_price;
        @Json(name = "price")
        public long price;
        @Json(name = "sku")
        public String sku;
        @Json(name = "desc")
        public String desc;
        @Json(name = "rate")
        public int rate;
    }
}
