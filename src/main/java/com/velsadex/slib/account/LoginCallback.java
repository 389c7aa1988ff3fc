/*
 * Callback run when an action gated by requireLogin may continue.
 */
package com.velsadex.slib.account;

public interface LoginCallback {
    void onDone();
}
