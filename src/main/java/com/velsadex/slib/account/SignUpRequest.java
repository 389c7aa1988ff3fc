/*
 * Authenticated sign-up body with email, user name, password and verification code, serialized
 * through JsonRequest.toJson under the annotated keys.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class SignUpRequest extends app.core.AuthRequest {
    @Json(name = "email")
    public String email;

    @Json(name = "uname")
    public String uname;

    @Json(name = "pwd")
    public String pwd;

    @Json(name = "vcode")
    public String vcode;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, SignUpRequest.class);
    }
}
