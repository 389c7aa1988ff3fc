/*
 * Callback contract for reporting a failure as an error code plus message.
 */
package com.velsadex.slib.account;

public interface FailureCallback {
    void onFailure(int errorCode, String message);
}
