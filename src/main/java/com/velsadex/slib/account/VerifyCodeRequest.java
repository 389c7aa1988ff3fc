/*
 * Authenticated body pairing an email with a verification code, serialized through
 * JsonRequest.toJson under the annotated keys.
 */
package com.velsadex.slib.account;

import app.core.AuthRequest;
import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class VerifyCodeRequest extends AuthRequest {
    @Json(name = "email")
    public String email;

    @Json(name = "vcode")
    public String vcode;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, VerifyCodeRequest.class);
    }
}
