/*
 * Authenticated request carrying email, pwd and vcode, serialized by JsonRequest.toJson under
 * those keys.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class RegisterRequest2 extends app.core.AuthRequest {
    @Json(name = "email")
    public String email;
    @Json(name = "pwd")
    public String pwd;
    @Json(name = "vcode")
    public String vcode;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, RegisterRequest2.class);
    }
}
