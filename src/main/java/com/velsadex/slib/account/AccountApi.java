package com.velsadex.slib.account;

import android.app.Activity;

import app.core.ApiClient;
import app.core.ErrorCallback;
import app.dispatch.DispatchCallback;
import app.settings.PrefsStore;

/**
 * Account calls to the app server. SActivityBase sets client and versionCode once a server URL is known;
 * until then every call is dropped.
 */
public class AccountApi {
    public static AccountApi instance;
    public ApiClient client;
    public int versionCode;

    public static AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * Drops the account kept in the old preferences, so that a later start does not load it again.
     */
    public static void clearCache(Activity activity) {
        PrefsStore.prefs.edit().remove(PrefsStore.PrefKey.USER_ACC_ID.toString())
                .remove(PrefsStore.PrefKey.USER_ACC_TOKEN.toString()).apply();
    }

    /**
     * Sends a verification code to email. registered is true when the email must belong to an account,
     * false when it must be free (register, new email).
     */
    public final void requestVcode(String email, boolean registered, VoidCallback done, ErrorCallback fail) {
        if (client != null) {
            AccountDetail request = new AccountDetail();
            request.email = email;
            request.usage = registered ? "acc" : "new";
            client.request("groups/vcd", request, null, new CallbackForwarder(done, 0), fail);
        }
    }

    /**
     * current is true for the signed-in account's email, false for a new one to bind.
     */
    public final void requestEmailVcode(String email, boolean current, VoidCallback done, ErrorCallback fail) {
        requestVcode(email, current, done, fail);
    }

    public final void requestVCodeCancellation(VoidCallback done, ErrorCallback fail) {
        requestVcode(UserAccount.getInstance().email, true, done, fail);
    }

    public final void requestAccountCancellation(VoidCallback done, ErrorCallback fail, String vcode) {
        if (client != null) {
            VcodeRequest request = new VcodeRequest();
            request.vcode = vcode;
            client.request("users/ccl", request, null, new CallbackForwarder(done, 0), fail);
        }
    }

    /**
     * Changes the signed-in account's password; pwd is the MD5 hex of the new one.
     */
    public final void modifyPassword(String email, String pwd, String vcode, VoidCallback done, ErrorCallback fail) {
        if (client != null) {
            RegisterRequest2 request = new RegisterRequest2();
            request.email = email;
            request.pwd = pwd;
            request.vcode = vcode;
            client.request("users/mpw", request, null, new DispatchCallback(fail, 10, done), fail);
        }
    }

    /**
     * Sets a new password for a guest who forgot it; pwd is the MD5 hex of the new one.
     */
    public final void resetPassword(String email, String pwd, String vcode, VoidCallback done, ErrorCallback fail) {
        if (client != null) {
            RegisterRequest2 request = new RegisterRequest2();
            request.email = email;
            request.pwd = pwd;
            request.vcode = vcode;
            client.request("groups/rpw", request, null, new CallbackForwarder(done, 0), fail);
        }
    }

    /**
     * Signs in with email and MD5 hex password; the reply is the account.
     */
    public final void login(String email, String pwd, app.core.StringCallback done, ErrorCallback fail) {
        if (client != null) {
            RegisterRequest request = new RegisterRequest();
            request.email = email;
            request.pwd = pwd;
            request.ver = versionCode;
            client.post("groups/lgi", request, null, done, fail);
        }
    }

    /**
     * Loads the signed-in account from the server, saves it and updates the current one, then done.
     */
    public final void requestInfo(VoidCallback done, ErrorCallback fail) {
        if (client != null && !UserAccount.getInstance().isGuest()) {
            client.request("users/inf", null, null, new DispatchCallback(fail, 10, done), fail);
        }
    }

    public final void refreshData(VoidCallback done, ErrorCallback fail) {
        requestInfo(done, fail);
    }

    /**
     * As requestInfo, reporting 0 or the error code.
     */
    public final void refresh(IntResultCallback callback) {
        if (client != null) {
            UserLoadCallback load = new UserLoadCallback(callback);
            client.request("users/inf", null, null, load, load);
        } else if (callback != null) {
            callback.onResult(-11);
        }
    }

    public final void checkIn(IntResultCallback callback) {
        refresh(callback);
    }
}
