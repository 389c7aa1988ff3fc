/*
 * Registration body built on plain JsonRequest rather than AuthRequest, carrying email, pwd and
 * ver; dev is fixed to cell for every instance.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class RegisterRequest extends JsonRequest {
    @Json(name = "email")
    public String email;

    @Json(name = "pwd")
    public String pwd;

    @Json(name = "ver")
    public int ver;

    @Json(name = "dev")
    public final String dev = "cell";

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, RegisterRequest.class);
    }
}
