/*
 * Fetches the shop's item list. fetchItems builds a ShopItemsRequest from the stored channel, the
 * current language tag and the given usage, then posts it to shop/items. DispatchCallback kind 22
 * wraps the items callback, and errorCallback serves both as its first argument and as the failure
 * handler.
 */
package shop.payment;

import app.core.ApiClient;
import app.core.ErrorCallback;
import app.dispatch.DispatchCallback;
import app.settings.AppInfoUtils;

public class ShopItemsManager {
    public static ShopItemsManager instance;
    public ApiClient client;
    public String channel;

    private ShopItemsManager() {
    }

    public static ShopItemsManager getInstance() {
        if (instance == null) {
            instance = new ShopItemsManager();
        }
        return instance;
    }

    public final void fetchItems(String usage, ItemsCallback callback, ErrorCallback errorCallback) {
        ShopItemsRequest request = new ShopItemsRequest();
        request.chn = this.channel;
        request.lang = AppInfoUtils.getLanguageTag();
        request.usage = usage;
        // client must be assigned before the first fetch, because getInstance leaves it null.
        this.client.post("shop/items",
                request,
                null,
                new DispatchCallback(errorCallback, 22, callback),
                errorCallback);
    }
}
