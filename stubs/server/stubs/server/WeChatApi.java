// Stand-in for WeChat's open-platform API (api.weixin.qq.com), which can't be had here: the OAuth
// token and user-info endpoints that the app's WxEntryActivity fetches (sns/oauth2/access_token,
// sns/userinfo), served by the replacement server on this machine; the manifest meta-data
// slightfun.WX_API_URL points the app at it. A code is good once, for the app id and secret of the
// app's manifest; the WeChat app stand-in (stubs.wechat.WeChatApp) gets it for a user by authorize().
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeChatApi {
    /** A WeChat user as the user-info endpoint describes one. */
    public static class User {
        public String openId;
        public String unionId;
        public String nickname;
        public String headImgUrl = "";
        public int sex;
    }

    private final String appId;
    private final String appSecret;
    private final Map<String, User> codes = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private int issued;

    WeChatApi(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** The one-use code WeChat gives the app once the user has agreed to sign in. */
    public synchronized String authorize(User user) {
        String code = "wxcode" + (++issued);
        codes.put(code, user);
        return code;
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        MoonbookServer.parseQuery(exchange.getRequestURI().getRawQuery(), q);
        Map<String, Object> reply;
        synchronized (this) {
            String path = exchange.getRequestURI().getPath();
            reply = path.endsWith("/sns/oauth2/access_token") ? accessToken(q)
                    : path.endsWith("/sns/userinfo") ? userInfo(q) : error(40066, "invalid url");
        }
        byte[] body = ServerState.JSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private Map<String, Object> accessToken(Map<String, Object> q) {
        if (!appId.equals(ServerState.str(q, "appid")) || !appSecret.equals(ServerState.str(q, "secret"))) {
            return error(40125, "invalid appsecret");
        }
        User user = codes.remove(ServerState.str(q, "code"));
        if (user == null || !"authorization_code".equals(ServerState.str(q, "grant_type"))) {
            return error(40029, "invalid code");
        }
        String token = "wxtoken" + (++issued);
        tokens.put(token, user);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        m.put("refresh_token", "wxrefresh" + issued);
        m.put("openid", user.openId);
        m.put("scope", "snsapi_userinfo");
        m.put("unionid", user.unionId);
        return m;
    }

    private Map<String, Object> userInfo(Map<String, Object> q) {
        User user = tokens.get(ServerState.str(q, "access_token"));
        if (user == null || !user.openId.equals(ServerState.str(q, "openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openid", user.openId);
        m.put("nickname", user.nickname);
        m.put("sex", user.sex);
        m.put("province", "");
        m.put("city", "");
        m.put("country", "");
        m.put("headimgurl", user.headImgUrl);
        m.put("privilege", List.of());
        m.put("unionid", user.unionId);
        return m;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", message);
        return m;
    }
}
