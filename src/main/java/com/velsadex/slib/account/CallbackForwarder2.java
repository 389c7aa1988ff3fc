package com.velsadex.slib.account;

import api.SimpleCallback;

public final class CallbackForwarder2 implements SimpleCallback {

    public final SimpleCallback delegate;

    public CallbackForwarder2(SimpleCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDone2() {
        delegate.onDone2();
    }
}
