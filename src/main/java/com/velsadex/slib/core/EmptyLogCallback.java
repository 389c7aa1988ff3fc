/*
 * ResponseHandler whose methods all do nothing: parse returns null, and the logger passed to the
 * constructor is not kept.
 */
package com.velsadex.slib.core;

import app.net2.ApiResponse;
import app.net2.ResponseHandler;

public class EmptyLogCallback implements ResponseHandler {

    public EmptyLogCallback(LogSender logger) {
    }

    @Override
    public final void report(int code, String msg) {
    }

    @Override
    public final ApiResponse parse(String json) {
        return null;
    }

    @Override
    public final void deliver(ApiResponse response) {
    }
}
