/*
 * Handles replies to ApiClient.post. The reply text is parsed into a ReportResponse. Its body.e
 * field is Base64-decoded, passed through SImageBuffer.getRawData, read as UTF-8 and URL-decoded
 * before it reaches the success callback. Transport errors go straight to the error callback.
 */
package app.core;

import android.util.Base64;

import app.net2.ApiResponse;
import app.net2.JsonUtils;
import app.net2.ResponseHandler;

import com.velsadex.slib.core.SImageBuffer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DecryptingCallback implements ResponseHandler {
    public final ErrorCallback errorCallback;
    public final StringCallback successCallback;
    public DecryptingCallback(ApiClient client, ErrorCallback fail, StringCallback success) {
        errorCallback = fail;
        successCallback = success;
    }
    @Override
    public void report(int ret, String msg) {
        if (errorCallback != null) {
            errorCallback.onFailure(ret, msg);
        }
    }
    @Override
    public ApiResponse parse(String data) {
        return (ApiResponse) JsonUtils.getInstance().fromJson(ReportResponse.class, data);
    }
    @Override
    public void deliver(ApiResponse resp) {
        // A response of any other type is dropped, and neither callback is called.
        if (resp instanceof ReportResponse) {
            ReportResponse reportResp = (ReportResponse)resp;
            // A reply with no body or an empty e skips decoding and still delivers "" as success.
            String data = "";
            if (reportResp.body != null && reportResp.body.e != null && !reportResp.body.e.isEmpty()) {
                byte[] raw = null;
                try {
                    byte[] array = Base64.decode(reportResp.body.e, Base64.NO_WRAP);
                    array = SImageBuffer.getRawData(array);
                    raw = array;
                } catch (Exception e) {
                    e.getMessage();
                }
                // If decoding threw, raw stays null and data stays "", so the empty-data check
                // below reports -1001 instead of calling success. A URLDecoder failure keeps the
                // undecoded text.
                if (raw != null) {
                    data = new String(raw, StandardCharsets.UTF_8);
                }
                try {
                    data = URLDecoder.decode(data, "UTF-8");
                } catch (Exception ignored) {
                }
                if (data == null || data.isEmpty()) {
                    if (errorCallback != null) {
                        errorCallback.onFailure(-1001, "decryption failed");
                    }
                    return;
                }
            }
            if (successCallback != null) {
                successCallback.onSuccess(data);
            }
        }
    }
}
