package com.velsadex.slib.core;

/**
 * Receives a result code together with its data.
 */
public interface ResultListener {
    void onResult2(int code, Object data);
}
