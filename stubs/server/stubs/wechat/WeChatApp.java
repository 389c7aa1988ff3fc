// Stand-in for the WeChat app (com.tencent.mm), which can't be had here. install() puts it into the
// device's package manager, so the WeChat SDK finds it and sends the app's auth request to it as an
// activity start. answer() takes that request and answers as WeChat does, through the SDK's own
// message channel to the app's .wxapi.WXEntryActivity: with the one-use code that WeChat's API
// (stubs.server.WeChatApi) gives for the user, or with a cancelled answer when the user backs out.
package stubs.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import stubs.server.WeChatApi;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The auth request that the app sent to WeChat, or null when none was sent. */
    public static SendAuth.Req takeAuthRequest(Application app) {
        Intent sent;
        while ((sent = shadowOf(app).getNextStartedActivity()) != null) {
            if (sent.getComponent() != null && PACKAGE.equals(sent.getComponent().getPackageName())) {
                return new SendAuth.Req(sent.getExtras());
            }
        }
        return null;
    }

    /** WeChat's answer to the request: the intent that starts the app's WXEntryActivity. */
    public static Intent answer(Context app, SendAuth.Req req, WeChatApi api, WeChatApi.User user) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        if (user == null) {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.errStr = "user cancelled";
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = api.authorize(user);
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?state=" + req.state;
        args.bundle = bundle;
        args.launchMode = 0;
        Intent[] started = new Intent[1];
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }

            @Override
            public void startActivity(Intent intent) {
                started[0] = intent;
            }
        };
        MMessageActV2.send(weChat, args);
        return started[0];
    }
}
