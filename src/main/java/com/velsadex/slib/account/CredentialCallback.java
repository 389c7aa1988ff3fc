/*
 * Checks a server reply for the unlock request. The JSON result must equal an MD5 hex digest built
 * from the sync code, the email and a fixed suffix, and the outcome goes to one of two callbacks.
 */
package com.velsadex.slib.account;

import app.core.StringCallback;
import app.net2.JsonUtils;
import app.net2.Md5Util;

public final class CredentialCallback implements StringCallback {

    public final int kind;

    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public CredentialCallback(Object arg0, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public void onSuccess(String json) {
        final String vcodeSync = (String) arg0;
        final String email = (String) arg1;
        final FindLocalPwdCallback callback = (FindLocalPwdCallback) arg2;
        FindLocalPwdErrorCallback errorCallback = (FindLocalPwdErrorCallback) arg3;

        // A null parse result counts as a mismatch, as does any different digest. Both report
        // failure with code -3 and an empty description.
        final ResultResponse resp = (ResultResponse) JsonUtils.getInstance().fromJson(ResultResponse.class, json);
        final String result = Md5Util.md5Hex(vcodeSync + email + "UNLOCK_SALT_PLACEHOLDER");
        if (resp != null && result.equals(resp.result)) {
            callback.onDone2();
        } else {
            errorCallback.onFailure(-3, "");
        }
    }
}
