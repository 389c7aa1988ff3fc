// Stand-in for the Pangle/CSJ ads SDK (com.bytedance.sdk.openadsdk) calls of SAppOpenAd; the SDK is
// not served, so this small working copy is built with the app.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
