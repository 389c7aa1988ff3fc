/*
 * Single no-argument completion callback used by the account success handlers.
 */
package com.velsadex.slib.account;

public interface VoidCallback {
    void onDone2();
}
