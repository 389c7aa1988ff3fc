/*
 * Adapts a string success callback to a VoidCallback: the string is ignored and onDone2 is called
 * on the wrapped callback when one is set.
 */
package com.velsadex.slib.account;

import app.core.StringCallback;

public final class CallbackForwarder implements StringCallback {
    public final int mode;
    public final VoidCallback callback;

    public CallbackForwarder(VoidCallback next, int mode) {
        this.mode = mode;
        this.callback = next;
    }

    @Override // app.core.StringCallback
    public final void onSuccess(String value) {
        // Every mode takes the same path, so mode does not change behavior; a null callback makes
        // the call do nothing.
        switch (this.mode) {
            case 0:
                if (this.callback != null) {
                    this.callback.onDone2();
                    return;
                }
                return;
            default:
                if (this.callback != null) {
                    this.callback.onDone2();
                    return;
                }
                return;
        }
    }
}
