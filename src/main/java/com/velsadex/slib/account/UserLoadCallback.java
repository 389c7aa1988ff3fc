/*
 * Turns a user JSON response into a saved account and reports an int result. A parsed user is
 * saved, and the result then comes through DispatchCallback mode 11; a failure passes its code
 * straight to the callback.
 */
package com.velsadex.slib.account;

import app.core.ErrorCallback;
import app.core.StringCallback;
import app.dispatch.DispatchCallback;
import app.net2.JsonUtils;

public final class UserLoadCallback implements StringCallback, ErrorCallback {
    public final IntResultCallback callback;

    public UserLoadCallback(IntResultCallback callback) {
        this.callback = callback;
    }

    @Override // app.core.StringCallback
    public void onSuccess(String json) {
        UserAccount item = (UserAccount) JsonUtils.getInstance().fromJson(UserAccount.class, json);
        // A null parse reports 0 when a callback was given. A parsed user reports through the save callback.
        if (item != null) {
            item.save(new DispatchCallback(item, 11, this.callback));
        } else if (this.callback != null) {
            this.callback.onResult(0);
        }
    }

    @Override // app.core.ErrorCallback
    public void onFailure(int code, String msg) {
        // The error code is passed through unchanged; a null callback drops it.
        if (this.callback != null) {
            this.callback.onResult(code);
        }
    }
}
