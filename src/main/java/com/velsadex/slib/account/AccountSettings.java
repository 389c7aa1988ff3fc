/*
 * Holds the user settings that are stored in preferences and sent to the server. Subclasses supply
 * the request body through buildParams. syncSettings does nothing for guest accounts. Otherwise it
 * reloads the notification flag, stamps the current time into both the field and the preferences,
 * then posts the built params to "groups/spm". saveSettings writes the notification flag, version
 * and timestamp back to preferences.
 */
package com.velsadex.slib.account;

import app.calendar.DateTimeUtils;
import app.core.ApiClient;
import com.squareup.moshi.Json;
import app.settings.PrefsStore;

public abstract class AccountSettings {
    @Json(name = "timestamp")
    public long timestamp;

    @Json(name = "isNotificationOn")
    public boolean isNotificationOn;

    @Json(name = "version")
    public String version;

    public abstract String buildParams();

    public void loadSettings() {
        // When no value has been stored yet, notifications default to on.
        isNotificationOn = PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.NOTIFICATION_ON.toString(), true);
    }

    public void saveSettings() {
        PrefsStore.prefs.edit().putBoolean(PrefsStore.PrefKey.NOTIFICATION_ON.toString(), isNotificationOn).apply();
        PrefsStore.prefs.edit().putString(PrefsStore.PrefKey.PARAMS_LAST_SYNC_VERSION.toString(), version).apply();
        PrefsStore.setParamsLastSyncTime(timestamp);
    }

    public final void syncSettings() {
        if (UserAccount.getInstance().isGuest()) return;
        loadSettings();
        long now = DateTimeUtils.nowSeconds();
        this.timestamp = now;
        // The sync time is stored before the request is made. It is kept even when the client is
        // null and nothing is sent.
        PrefsStore.setParamsLastSyncTime(now);
        String buildParams = buildParams();
        AccountApi api = AccountApi.getInstance();
        androidx.work.d_2 resultCallback = new androidx.work.d_2(9);
        androidx.work.d_2 errorCallback = new androidx.work.d_2(10);
        ApiClient accountApiClient = api.client;
        if (accountApiClient != null) {
            ParamsRequest paramsRequest = new ParamsRequest();
            paramsRequest.params = buildParams;
            accountApiClient.request("groups/spm", paramsRequest, null, new androidx.work.d_2(resultCallback, 7), errorCallback);
        }
    }
}
