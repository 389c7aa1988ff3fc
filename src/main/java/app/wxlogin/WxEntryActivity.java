/*
 * Receives WeChat SDK replies and drives the OAuth login as a chain of two HTTP requests. onCreate
 * builds the SDK API from the meta-data app id and hands it the launching intent. onResp takes the
 * auth code and starts an HttpFetchThread (type 1) that trades it for an access token.
 * WxResponseHandler gets that reply, starts a second fetch (type 4) for the user profile, then
 * fills an AccountInfo and reports it, or an error, through the WxLoginManager singleton. The
 * activity finishes after each reply, so the handler holds it weakly.
 */
package app.wxlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.settings.AppInfoUtils;
import com.velsadex.slib.account.AccountInfo;
import com.velsadex.slib.core.SMainHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler Activity for WeChat SDK
 */
public class WxEntryActivity extends Activity implements IWXAPIEventHandler  {
    /**
     * Created in onCreate and reused by onNewIntent to route later intents to onReq and onResp.
     */
    public IWXAPI wxApi;

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before handleIntent runs, because handleIntent can call onResp, which passes this
        // handler to a fetch thread.
        handler = new WxResponseHandler(this);

        try {
            String appId = AppInfoUtils.getMetaDataString(this, "slightfun.WX_APP_ID"); //WX app ID got from Wei-Chat platform

            wxApi = WXAPIFactory.createWXAPI(this, appId, false);
            wxApi.handleIntent(getIntent(), this);
            wxApi.registerApp(appId);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Notify App when data arrives from WeChat when App is already active on the Android Activity Stack
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);   // IWXAPIEventHandler object will get messages from onReq() & onResp()
    }

    @Override
    public final void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public final void onResp(BaseResp resp) {
        int result = resp.errCode;

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: String code = ((SendAuth.Resp) resp).code;
                WxLoginManager manager = WxLoginManager.getInstance();
                // loginPending is raised only for a configured manager with an api; otherwise
                // dispatchResult returns at once and no listener hears of this login.
                if (manager.isConfigured() && manager.api != null) {
                    manager.loginPending = true;
                }
                // A cancelled or denied auth has no code: the login screen gets WeChat's error.
                if (result != BaseResp.ErrCode.ERR_OK) {
                    // Example: errCode -2 with an empty errStr gives the message "errCode -2".
                    manager.errorMessage = resp.errStr == null || resp.errStr.isEmpty() ? "errCode " + result : resp.errStr;
                    manager.dispatchResult();
                    break;
                }
                // The token URL joins the API root with the app id and secret from meta-data and
                // the one-time code; the thread reports back to handler with what 1.
                String url = apiUrl(this) + "sns/oauth2/access_token?appid=" +
                        AppInfoUtils.getMetaDataString(this, "slightfun.WX_APP_ID") +
                        "&secret=" + AppInfoUtils.getMetaDataString(this, "slightfun.WX_APP_SECRET") +
                        "&code=" + code + "&grant_type=authorization_code";
                // 1: access token request
                HttpFetchThread httpFetchThread = new HttpFetchThread(handler, url, 1);
                httpFetchThread.start();
                break;
            // The remaining reply types are matched and cast, but nothing more is done with them.
            case ConstantsAPI.COMMAND_PAY_BY_WX: WxLoginManager.getInstance();
                break;
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE: SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                break;
            case ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW: WXOpenBusinessWebview.Resp response = (WXOpenBusinessWebview.Resp) resp;
                break;
            case ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW: WXOpenBusinessView.Resp response2 = (WXOpenBusinessView.Resp) resp;
                break;
        }

        // Every reply closes the activity; a started fetch thread keeps running and still reports
        // to handler.
        finish();
    }

    public static class WxResponseHandler extends SMainHandler {
        /**
         * Weak, so a pending fetch does not keep the finished activity alive.
         */
        public final WeakReference<WxEntryActivity> activityRef;

        /**
         * Application context, which outlives the activity; used for meta-data lookups once the
         * activity is gone.
         */
        private final android.content.Context appContext;

        public WxResponseHandler(WxEntryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.appContext = activity.getApplicationContext();
        }

        // Returns the first charset that encodes and decodes the input unchanged, or an empty string.
        public static String detectCharset(String input) {
            // Tries each name in order and keeps the first whose encode-then-decode round trip
            // returns the same string; a name the platform does not support throws and is skipped.
            // Example: a plain ASCII string already passes with GB2312, the first entry.
            final String[] charsetArr = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
            String retString = "";
            for (String charset: charsetArr) {
                try {
                    String str = new String(input.getBytes(charset), charset);
                    if (input.equals(str)) {
                        retString = charset;
                        break;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            return retString;
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;
            // A failed request (no result) ends the login with an error.
            if (data.getString("result") == null) {
                WxLoginManager manager = WxLoginManager.getInstance();
                manager.errorMessage = "unknown error";
                manager.dispatchResult();
                return;
            }

            JSONObject jsonObject;
            String url = "";
            try {
                jsonObject = new JSONObject(data.getString("result"));
            } catch (JSONException e) {
                e.getMessage();
                // A reply that is not valid JSON returns here without dispatching anything, so the
                // login stays pending.
                return;
            }

            WxEntryActivity activity = activityRef.get();
            // Falls back to the application context when the activity has been collected.
            android.content.Context context = activity != null ? activity : appContext;

            WxResponseHandler handler = this;
            // These numbers must match the request types passed when the fetch threads were
            // started: 1 in onResp, 4 below.
            int accessTokenReq = 1;
            int userInfoReq = 4;

            // 1 and 3 both carry a token response
            if (msg.what == accessTokenReq || msg.what == 3) {
                try {
                    // getString throws when a key is missing, so a reply lacking any of these four
                    // keys goes to the catch.
                    final String openId = jsonObject.getString("openid");
                    final String accessToken = jsonObject.getString("access_token");
                    final String refreshToken = jsonObject.getString("refresh_token");
                    final String scope = jsonObject.getString("scope");
                    // apiUrl is used rather than the activity, which may already be finished.
                    url = apiUrl(context) + "sns/userinfo" +
                            "?access_token=" + accessToken +
                            "&openid=" + openId;
                    HttpFetchThread httpFetchThread = new HttpFetchThread(handler, url, userInfoReq);
                    httpFetchThread.start();
                } catch (JSONException e) {
                    // An error reply (no openid) ends the login with WeChat's message.
                    WxLoginManager manager = WxLoginManager.getInstance();
                    manager.errorMessage = jsonObject.optString("errmsg", "unknown error");
                    manager.dispatchResult();
                }
            } else if (msg.what == userInfoReq) {
                try {
                    final String union_id = jsonObject.getString("unionid");
                    final String open_id = jsonObject.getString("openid");
                    final String nickname = jsonObject.getString("nickname"); //昵称
                    // The body was read as ISO-8859-1, so each char holds one raw byte; getBytes
                    // with the detected charset produces bytes that are then decoded as UTF-8.
                    // When the detected charset is ISO-8859-1, the original UTF-8 bytes come back
                    // exactly.
                    final String nickname_utf8 = new String(nickname.getBytes(detectCharset(nickname)), StandardCharsets.UTF_8);
                    final String headimgurl = jsonObject.getString("headimgurl"); //头像（url）
                    final int sex = jsonObject.getInt("sex");
                    final String province = jsonObject.getString("province");
                    final String city = jsonObject.getString("city");
                    final String country = jsonObject.getString("country");

                    // Profile values go into fields with other names: email holds unionid, name
                    // openid, phone the nickname, region the avatar URL and level the sex. level
                    // is set only when sex is above 0, so 0 leaves the default.
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.token = "wx";
                    accountInfo.email = union_id;
                    accountInfo.name = open_id;
                    accountInfo.phone = nickname_utf8;
                    if (sex > 0) {
                        accountInfo.level = sex;
                    }
                    accountInfo.region = headimgurl;

                    WxLoginManager manager = WxLoginManager.getInstance();
                    // Without a configured manager and api, the profile is dropped and nothing is
                    // dispatched.
                    if (!manager.isConfigured() || manager.api == null) return;

                    manager.account = accountInfo;
                    manager.dispatchResult();
                } catch (JSONException e) {
                    e.getMessage();
                    WxLoginManager manager = WxLoginManager.getInstance();
                    if (!manager.isConfigured() || manager.api == null) return;

                    // For a missing key, getString's message becomes the error text shown to the
                    // listener.
                    String result = e.getMessage();
                    manager.errorMessage = result == null || result.isEmpty() ? "unknown error" : result;
                    manager.dispatchResult();
                } catch (Exception e) {
                    e.getMessage();
                    WxLoginManager manager = WxLoginManager.getInstance();
                    if (!manager.isConfigured() || manager.api == null) return;

                    String result = e.getMessage();
                    manager.errorMessage = result == null || result.isEmpty() ? "unknown error" : result;
                    manager.dispatchResult();
                }
            }
        }
    }
    /**
     * One handler per activity instance, created in onCreate.
     */
    public WxResponseHandler handler;

    /**
     * WeChat's API root; the meta-data slightfun.WX_API_URL replaces it (a local stand-in in tests).
     */
    public static String apiUrl(android.content.Context context) {
        // A configured root must end with "/", since paths such as "sns/userinfo" are appended to
        // it directly.
        String url = AppInfoUtils.getMetaDataString(context, "slightfun.WX_API_URL");
        return url == null || url.isEmpty() ? "https://api.weixin.qq.com/" : url;
    }
}
