/*
 * Callback interface through which an AccountInfo value is handed to a listener.
 */
package com.velsadex.slib.account;

public interface AccountInfoListener {
    void onAccountInfo(AccountInfo info);
}
