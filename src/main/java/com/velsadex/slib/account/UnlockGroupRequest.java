/*
 * Authenticated body for a groups command; FindLocalPwdClickListener fills it with email, code,
 * cmd UNLCK and a random nonce in phr.
 */
package com.velsadex.slib.account;

import app.core.AuthRequest;
import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class UnlockGroupRequest extends AuthRequest {
    @Json(name = "email")
    public String email;

    @Json(name = "vcode")
    public String vcode;

    @Json(name = "cmd")
    public String cmd;

    @Json(name = "phr")
    public String phr;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, UnlockGroupRequest.class);
    }
}
