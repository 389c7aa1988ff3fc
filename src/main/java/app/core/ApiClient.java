/*
 * Sends authenticated API requests as a single encoded parameter. request stamps the current
 * account's id and token onto an AuthRequest and hands it to post. post serializes it to JSON,
 * percent-encodes it, transforms it with SImageBuffer.processData, Base64-encodes the bytes and
 * sends them as "e" along with gid and pkg. Replies go to a DecryptingCallback, which runs the
 * mirror steps and passes plain text to the success callback. Each early failure reports its own
 * negative code through the error callback.
 */
package app.core;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import app.dispatch.DispatchCallback;
import app.settings.AppInfoUtils;

import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SImageBuffer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ApiClient {
    public String globalId;
    public String packageName;
    public app.net2.ApiClient httpClient;

    public ApiClient(SActivityBase activity) {
        this(activity, null, null);
    }

    public ApiClient(SActivityBase activity, String domainUrl) {
        this(activity, domainUrl, null);
    }

    public ApiClient(SActivityBase activity, Looper looper) {
        this(activity, null, looper);
    }

    /**
     * With a null activity no field is set, so every later post fails at once with code -11. A
     * null or empty domainUrl falls back to the configured server URL.
     */
    public ApiClient(SActivityBase activity, String domainUrl, Looper looper) {
        if (activity != null) {
            String url = domainUrl;
            if (url == null || url.isEmpty()) {
                url = AppInfoUtils.getServerUrl(activity);
            }
            this.httpClient = new app.net2.ApiClient(url);
            globalId = AppInfoUtils.getGroupLocale(activity);
            packageName = activity.getApplicationInfo().packageName;
        }
    }

    /**
     * Fills id and token from the current account and modifies a caller-given param in place. A
     * missing or empty token sends id 0 and an empty token. filePath, when set, is sent as a
     * multipart upload.
     */
    public final void request(String api, final AuthRequest param, String filePath, StringCallback success, ErrorCallback fail) {
        if (api.isEmpty()) {
            if (fail != null) {
                fail.onFailure(-15, "Api and params cannot be empty!");
            }
            return;
        }

        AuthRequest authParam = param;
        if (param == null) {
            authParam = new AuthRequest();
        }
        authParam.id = UserAccount.getInstance().id;
        authParam.token = UserAccount.getInstance().token;
        if (authParam.token == null || authParam.token.isEmpty()) {
            authParam.id = 0;
            authParam.token = "";
        }
        // post receives this wrapper, not fail itself, as its error callback.
        DispatchCallback dispatch = new DispatchCallback(success, 25, fail);
        post(api, authParam, filePath, success, dispatch);
    }

    /**
     * The checks run in a fixed order, each with its own code: no client gives -11, an empty api
     * -12, empty JSON -13 and a failed encoding -14. The first failure returns before anything is
     * sent.
     */
    public final void post(String api, JsonRequest param, String filePath, StringCallback success, ErrorCallback fail) {
        HashMap<String, String> params = new HashMap<>();
        if (httpClient == null) {
            fail.onFailure(-11, "HttpApi is not ready!");
            return;
        }

        if (api.isEmpty()) {
            fail.onFailure(-12, "Api and params cannot be empty!");
            return;
        }

        String paramJson = param.toJson();
        if (paramJson == null || paramJson.isEmpty()) {
            fail.onFailure(-13, "Params Json cannot be empty!");
            return;
        }

        // Percent-encoding keeps the payload ASCII before processing. For example {"a":"é"}
        // becomes %7B%22a%22%3A%22%C3%A9%22%7D.
        byte[] buffer = Uri.encode(paramJson).getBytes(StandardCharsets.UTF_8);
        String encrypted = null;
        byte[] result = SImageBuffer.processData(buffer);
        if (result != null) {
            encrypted = Base64.encodeToString(result, Base64.NO_WRAP);
        }

        if (encrypted == null || encrypted.isEmpty()) {
            fail.onFailure(-14, "Params encrypt failed!");
            return;
        }

        params.put("gid", globalId);
        params.put("pkg", packageName);
        params.put("e", encrypted);
        DecryptingCallback delegate = new DecryptingCallback(this, fail, success);
        httpClient.send(api, params, filePath, delegate);
    }
}
