/*
 * Wraps another VoidCallback and passes each onDone2 call straight through to it.
 */
package com.velsadex.slib.account;


public final class CallbackForwarder2 implements VoidCallback {

    public final VoidCallback delegate;

    public CallbackForwarder2(VoidCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDone2() {
        delegate.onDone2();
    }
}
