/*
 * Drives the login screen, with a login button, register, forget and policy buttons, and Google
 * and WeChat sign-in. On a fresh start onCreate resets the shared WxLoginManager state, then wires
 * the listeners and sets the initial enabled states from two policy checkboxes. onStart attaches a
 * LoginResultHandler to CredentialHelper when a credential client exists. WeChat results come back
 * through the singleton: onPause sets loginDone, and the next onResume clears it and calls
 * dispatchResult. startThirdPartyLogin maps a provider's AccountInfo into a SignedUserRequest and
 * posts it, with LoginResultHandler instances receiving success and error.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.AppInfoUtils;
import app.auth.google.CredentialHelper;
import shop.payment.ActivityCallbacks;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.STipTextView;
import app.dispatch.DispatchCallback;
import app.overlay.WaitingWindow;
import app.wxlogin.StateHolder;
import app.wxlogin.WxLoginManager;

public class SLoginActivity extends SActivityBase implements ActivityCallbacks {
    public static final int RESULT_NONE = 0;

    public STipTextView tipView;
    public WaitingWindow waitingWindow;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hiddenViewId = R.id.slib_login_lay_password_protect;
        // Clears all WeChat login state and listeners left from any earlier attempt; a restart on the way
        // back from the WeChat app keeps them.
        if (savedInstanceState == null) {
            WxLoginManager wxManager = WxLoginManager.getInstance();
            wxManager.loginPending = false;
            wxManager.loginDone = false;
            wxManager.account = null;
            wxManager.errorMessage = null;
            wxManager.successListener = null;
            wxManager.errorListener = null;
        }

        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_login, R.id.slib_login_main_view, RESULT_NONE);
        TextView tvTest = findViewById(R.id.slib_login_tv_test);
        tvTest.setVisibility(View.GONE);

        ViewGroup mainView = findViewById(R.id.slib_login_main_view);
        waitingWindow = new WaitingWindow(mainView, 1);
        tipView = (STipTextView) findViewById(R.id.slib_login_stv_err);

        findViewById(R.id.slib_login_sib_back).setOnClickListener(new LoginClickListener(this, 0));
        findViewById(R.id.slib_login_stb_register).setOnClickListener(new LoginClickListener(this, 4));
        findViewById(R.id.slib_login_stb_login).setOnClickListener(new LoginClickListener(this, 5));
        // The read-policy box starts unchecked and the login button starts disabled. The box and
        // its row each get a LoginCheckClickListener (types 1 and 2) that share this CheckBox.
        CheckBox cbReadPolicy = findViewById(R.id.slib_login_cb_read_policy);
        cbReadPolicy.setChecked(false);
        cbReadPolicy.setOnClickListener(new LoginCheckClickListener(this, cbReadPolicy, 1));
        findViewById(R.id.slib_login_lay_read_policy).setOnClickListener(new LoginCheckClickListener(this, cbReadPolicy, 2));
        setLoginButtonEnabled(false);
        findViewById(R.id.slib_login_stb_read_policy).setOnClickListener(new LoginClickListener(this, 6));
        findViewById(R.id.slib_login_stb_forget).setOnClickListener(new LoginClickListener(this, 7));

        CheckBox cbSignIn = findViewById(R.id.slib_login_cb_signin_policy);
        // The sign-in policy box is pre-checked only when the CHANNEL meta-data equals "Play"; any
        // other value leaves it unchecked.
        String txt = AppInfoUtils.getMetaDataString(this, "CHANNEL");
        if (txt.equals("Play")) {
            cbSignIn.setChecked(true);
        } else {
            cbSignIn.setChecked(false);
        }
        cbSignIn.setOnClickListener(new LoginCheckClickListener(this, cbSignIn, 3));
        findViewById(R.id.slib_login_lay_signin_policy).setOnClickListener(new LoginCheckClickListener(this, cbSignIn, 0));
        // Social buttons start in the same state as the sign-in box.
        setSocialButtonsEnabled(cbSignIn.isChecked());

        View googleButton = findViewById(R.id.slib_login_sib_google);

        // StateHolder.state holds the credential client. The Google button is shown only when
        // there is one, and onStart reads the same value to attach the listener.
        StateHolder.state = CredentialHelper.getClient(this);
        if (StateHolder.state != null) {
            googleButton.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.GONE);
        }

        googleButton.setOnClickListener(new LoginClickListener(this, 1));
        findViewById(R.id.slib_login_sib_wechat).setOnClickListener(new LoginClickListener(this, 2));
        findViewById(R.id.slib_login_stb_policy).setOnClickListener(new LoginClickListener(this, 3));

        ViewGroup weChatTitle = findViewById(R.id.slib_login_lay_sign_in_title);
        View weChatView = findViewById(R.id.slib_login_lay_sign_in);
        View privacyView = findViewById(R.id.slib_login_lay_policy);
        // The WeChat title, sign-in row and policy row are shown or hidden together, depending
        // only on isConfigured.
        if (WxLoginManager.getInstance().isConfigured()) {
            weChatTitle.setVisibility(View.VISIBLE);
            weChatView.setVisibility(View.VISIBLE);
            privacyView.setVisibility(View.VISIBLE);
        } else {
            weChatTitle.setVisibility(View.GONE);
            weChatView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        if (waitingWindow != null) {
            waitingWindow.dismiss();
        }

        super.onPause();

        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
        if (tipView != null) {
            tipView.hideTip();
        }

        // loginDone is set on every pause, whatever caused it, so the next onResume calls
        // dispatchResult once.
        WxLoginManager.getInstance().loginDone = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        WxLoginManager wxManager = WxLoginManager.getInstance();
        if (wxManager.loginDone) {
            // The flag is cleared before dispatching, so a later resume dispatches again only if
            // another pause sets it.
            wxManager.loginDone = false;
            wxManager.dispatchResult();
        }

        // While a WeChat login is still pending, the waiting hint is shown again, because onPause
        // dismissed it.
        if (WxLoginManager.getInstance().loginPending) {
            String hint = getString(R.string.slib_logining);
            waitingWindow.show(this, hint);
        }
    }

    /**
     * onStart runs before onResume; the Google result goes to this screen.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (StateHolder.state != null) {
            CredentialHelper.listener = new LoginResultHandler(this, 6);
        }
    }

    public final void showError(int id) {
        String str = getString(id);
        tipView.setText(str);
        tipView.showTip();
    }

    /**
     * Sets both social buttons' images and enabled state together. When enabled, the WeChat button
     * keeps its disabled image if appId equals "soon", but it is still enabled.
     */
    public final void setSocialButtonsEnabled(boolean enabled) {
        ImageView googleButton = findViewById(R.id.slib_login_sib_google);
        ImageView wxButton = findViewById(R.id.slib_login_sib_wechat);

        if (enabled) {
            googleButton.setImageResource(R.drawable.img_login_google);
            String appId = WxLoginManager.getInstance().appId;
            if (appId.equals("soon")) {
                wxButton.setImageResource(R.drawable.img_login_wechat_d);
            } else {
                wxButton.setImageResource(R.drawable.img_login_wechat);
            }
        } else {
            googleButton.setImageResource(R.drawable.img_login_google_d);
            wxButton.setImageResource(R.drawable.img_login_wechat_d);
        }
        googleButton.setEnabled(enabled);
        wxButton.setEnabled(enabled);
    }

    /**
     * The background drawable is swapped along with the enabled state so the button's look matches
     * whether it can be pressed.
     */
    public final void setLoginButtonEnabled(boolean enabled) {
        View loginView = findViewById(R.id.slib_login_stb_login);
        loginView.setEnabled(enabled);

        if (enabled) {
            loginView.setBackgroundResource(R.drawable.xml_login_button);
        } else {
            loginView.setBackgroundResource(R.drawable.xml_login_btn_disabled);
        }
    }

    /**
     * Returns result 1 with the account's params under EXTRA_LOGIN_RESULT; the log line records
     * the account id.
     */
    public final void setOkResult() {
        Intent intent = new Intent();

        Log.i("SLoginActivity", "[xxqq] SLoginActivity setOKResult -> " + UserAccount.getInstance().id);

        intent.putExtra("EXTRA_LOGIN_RESULT", UserAccount.getInstance().params);
        setResult(1, intent);
    }

    public static void startThirdPartyLogin(final SLoginActivity activity, AccountInfo params) {
        AccountApi api = AccountApi.getInstance();
        LoginResultHandler errorHandler = new LoginResultHandler(activity, 5);
        LoginResultHandler successHandler = new LoginResultHandler(activity, 6);

        // With no API client or null params, nothing is posted and no hint is shown; the two
        // handlers created above are then unused.
        if (api.client != null && params != null) {
            SignedUserRequest data = new SignedUserRequest();
            // The producers (WxEntryActivity, GoogleCredentialCallback) fill AccountInfo as: token = type,
            // email = siid, name = sitoken, phone = uname, level = gender, region = avatar, avatar = email.
            data.siid = params.email;
            data.sitoken = params.name;
            data.type = params.token;
            // Optional fields are copied only when non-null and non-empty; otherwise this method
            // leaves those request fields untouched.
            if ((params.phone != null) && (!params.phone.isEmpty())) {
                data.uname = params.phone;
            }
            if ((params.region != null) && (!params.region.isEmpty())) {
                data.avatar = params.region;
            }
            // Unlike the fields around it, level is copied as-is, even when null.
            data.gender = params.level;
            if ((params.avatar != null) && (!params.avatar.isEmpty())) {
                data.email = params.avatar;
            }
            data.ver = api.versionCode;
            // successHandler is passed twice: wrapped in DispatchCallback with code 7 and the
            // error handler, and again as the last argument.
            api.client.post("groups/sgi", data, null, new DispatchCallback(successHandler, 7, errorHandler), successHandler);
            // The hint is shown only when the request above was posted.
            String hint = activity.getString(R.string.slib_logining);
            activity.waitingWindow.show(activity, hint);
        }
    }
}
