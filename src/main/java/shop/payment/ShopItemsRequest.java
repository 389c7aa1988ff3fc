/*
 * JSON body for shop/items. Moshi maps the fields to chn, lang and usage, and toJson serializes
 * through JsonRequest using this class.
 */
package shop.payment;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class ShopItemsRequest extends JsonRequest {
    @Json(name = "chn")
    public String chn;
    @Json(name = "lang")
    public String lang;
    @Json(name = "usage")
    public String usage;

    public ShopItemsRequest() {
    }

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, ShopItemsRequest.class);
    }
}
