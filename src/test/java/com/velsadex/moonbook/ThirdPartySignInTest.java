/*
 * Runs WeChat and Google sign-in from the login screen reached through the Me tab, checking the
 * failure cases on one login screen before the successful one. WeChat's path goes from the button
 * to WeChatApp, which takes the auth request and builds the answer, then into WXEntryActivity,
 * through the server's WeChat API, and finally to groups/sgi. Google's path goes through the
 * GoogleSignInService object placed in CredentialHelper.client. signedIn checks the result code,
 * the account and the name on the Me tab. The server's record is cleared before each test, so the
 * index-0 reads of groups/sgi see only this test's request.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velsadex.slib.account.SLoginActivity;
import com.velsadex.slib.account.UserAccount;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.auth.google.CredentialHelper;
import app.wxlogin.WxLoginManager;
import com.velsadex.moonbook.wxapi.WXEntryActivity;
import stubs.google.GoogleSignInService;
import stubs.server.MoonbookServer;
import stubs.server.WeChatApi;
import stubs.wechat.WeChatApp;

/** WeChat and Google sign-in from the login screen, through the stand-ins of WeChat and of Google's service. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
        // CredentialHelper.client is static, so it is cleared here to keep the object set by
        // googleSignIn from reaching later classes.
        CredentialHelper.client = null;
    }

    @Before
    public void nothingReceived() {
        MoonbookServer.current().clearReceived();
    }

    @SuppressWarnings("unchecked")
    private final ActivityController<MainActivity>[] main = new ActivityController[1];

    /** Me tab -> login screen; the sign-in policy box comes checked on Play, so its buttons work at once. */
    SLoginActivity loginScreen() throws Exception {
        MainActivity m = MePageTest.openMe(main);
        MePageTest.meView(m, R.id.slib_login_lay_body).performClick();
        SLoginActivity login = Robolectric.buildActivity(SLoginActivity.class, StartApp.nextScreen(m)).setup().get();
        // The WeChat button being enabled confirms that the sign-in buttons work without clicking
        // the policy box.
        assertTrue(login.findViewById(R.id.slib_login_sib_wechat).isEnabled());
        return login;
    }

    /** The login screen closed signed in; back on the Me tab the account's name shows. */
    void signedIn(SLoginActivity login, String name) throws Exception {
        MainActivityTest.waitFor(login::isFinishing);
        // Result code 1 is Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(login).getResultCode());
        assertFalse(UserAccount.getInstance().isGuest());
        // The Me tab's name is read only after the main screen is paused and resumed.
        main[0].pause().resume();
        MePageTest.idle();
        assertEquals(name, MePageTest.text(main[0].get(), R.id.slib_login_tv_name));
    }

    String error(SLoginActivity login) {
        return ((TextView) login.findViewById(R.id.slib_login_stv_err)).getText().toString();
    }

    @Test
    public void weChatSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeChatApi api = MoonbookServer.current().weChat;
        WeChatApi.User user = new WeChatApi.User();
        user.openId = "o-wx-1";
        user.unionId = "u-wx-1";
        user.nickname = "Selene";
        user.sex = 2;

        // not installed: the screen says so
        SLoginActivity login = loginScreen();
        login.findViewById(R.id.slib_login_sib_wechat).performClick();
        assertEquals(login.getString(R.string.slib_not_install_wx), error(login));

        // the user backs out in WeChat: the screen shows the sign-in failure, nothing reaches the server
        WeChatApp.install(app);
        login.findViewById(R.id.slib_login_sib_wechat).performClick();
        // Takes the auth request the app sent to WeChat, whose scope must ask for user info.
        SendAuth.Req req = WeChatApp.takeAuthRequest(app);
        assertEquals("snsapi_userinfo", req.scope);
        // Answering with a null user leads to the sign-in failure, and no groups/sgi request
        // reaches the server.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(app, req, api, null)).setup();
        MePageTest.idle();
        assertEquals(login.getString(R.string.slib_sign_in_fail), error(login));
        assertTrue(MoonbookServer.current().received("groups/sgi").isEmpty());

        // WeChat's server can't be reached: the sign-in ends with the failure instead of waiting on
        MoonbookServer.stop();
        login.findViewById(R.id.slib_login_sib_wechat).performClick();
        req = WeChatApp.takeAuthRequest(app);
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(app, req, api, user)).setup();
        // With the server stopped, the test polls loginPending so it checks the error only after
        // the manager has stopped waiting.
        MainActivityTest.waitFor(() -> !WxLoginManager.getInstance().loginPending);
        assertEquals(login.getString(R.string.slib_sign_in_fail), error(login));
        // start returns the new server, and api is taken from its weChat object because the old
        // one belonged to the stopped server.
        api = MoonbookServer.start(18099).weChat;

        // the user agrees: code -> token -> user info -> groups/sgi
        login.findViewById(R.id.slib_login_sib_wechat).performClick();
        req = WeChatApp.takeAuthRequest(app);
        Intent answer = WeChatApp.answer(app, req, api, user);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        signedIn(login, "Selene");
        // siid carries the user's unionId, not the openId, and type is wx.
        assertEquals("u-wx-1", MoonbookServer.current().received("groups/sgi").get(0).params.get("siid"));
        assertEquals("wx", MoonbookServer.current().received("groups/sgi").get(0).params.get("type"));
    }

    @Test
    public void googleSignIn() throws Exception {
        GoogleSignInService google = new GoogleSignInService();
        CredentialHelper.client = google;

        // the user dismisses Google's sheet: the screen shows the Google failure
        SLoginActivity login = loginScreen();
        // Before sub, email and name are set, the Google object answers as if the sheet was
        // dismissed, so the Google-specific failure shows.
        login.findViewById(R.id.slib_login_sib_google).performClick();
        MePageTest.idle();
        assertEquals(login.getString(R.string.slib_google_sign_in_fail), error(login));

        google.sub = "108765";
        google.email = "iris@example.com";
        google.name = "Iris";
        login.findViewById(R.id.slib_login_sib_google).performClick();
        signedIn(login, "Iris");
        MoonbookServer.Received sgi = MoonbookServer.current().received("groups/sgi").get(0);
        // For Google, siid carries the sub, type is gg, and an email is sent too.
        assertEquals("108765", sgi.params.get("siid"));
        assertEquals("gg", sgi.params.get("type"));
        assertNotNull(sgi.params.get("email"));
    }
}
