/*
 * JSON body for error reports. The constructor fills the device fields: the stored device id (0 if
 * none), the brand, "android", the SDK level and the language tag. ReportManager.report sets ver,
 * bn, channel and type, and log is left null.
 */
package app.core;

import android.os.Build;

import app.settings.AppInfoUtils;
import app.settings.PrefsStore;

import com.squareup.moshi.Json;

import text.StringUtil;

public class ReportPayload {
    @Json(name = "ver") public String ver;
    @Json(name = "bn") public int bn;
    @Json(name = "channel") public String channel;
    @Json(name = "lang") public String lang;
    @Json(name = "model") public String model;
    @Json(name = "os") public String os;
    @Json(name = "osver") public int osver;
    @Json(name = "osdetail") public String osdetail;
    @Json(name = "devid") public int devid;
    @Json(name = "type") public String type;
    @Json(name = "log") public String log;

    public ReportPayload() {
        devid = PrefsStore.prefs.getInt(PrefsStore.PrefKey.DEVICE_ID.toString(), 0);
        model = AppInfoUtils.getBrandChannel();
        os = "android";
        osver = Build.VERSION.SDK_INT;
        osdetail = StringUtil.join(osver, "Android");
        lang = AppInfoUtils.getLanguageTag();
    }
}
