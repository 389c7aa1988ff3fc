/*
 * Keeps a text trail of account events and gates an action behind login, opening the login screen
 * for guests before calling back.
 */
package com.velsadex.slib.account;

import android.content.Intent;

import com.velsadex.slib.activity.SActivityBase;

public class AccountUtils {
    /**
     * Starts empty; appendLog adds each marker to the end, in call order.
     */
    public static String logTrail = "";

    // Appends a short marker to the in-memory trace of account events.
    public static void appendLog(String string) {
        logTrail = String.valueOf(logTrail) + string;
    }

    public static void requireLogin(SActivityBase activity, LoginCallback callback) {
        if (UserAccount.getInstance().isGuest()) {
            // CallbackRouter mode 7 calls onDone when the login screen returns, whatever its
            // result code.
            activity.launchForResult(new Intent(activity, SLoginActivity.class), new CallbackRouter(callback, 7));
        } else {
            callback.onDone();
        }
    }
}
