/*
 * Callback that receives a single integer result from an operation.
 */
package com.velsadex.slib.account;

public interface IntResultCallback {
    void onResult(int res);
}
