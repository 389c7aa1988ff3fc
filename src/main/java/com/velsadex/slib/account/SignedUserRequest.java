/*
 * Request body with a version, a fixed device tag, type, siid, sitoken and profile fields. Unlike
 * the other requests in this package, it extends JsonRequest directly rather than the
 * authenticated base.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class SignedUserRequest extends JsonRequest {
    @Json(name = "ver")
    public int ver;
    /**
     * Final, and fixed at cell for every instance.
     */
    @Json(name = "dev")
    public final String dev = "cell";
    @Json(name = "type")
    public String type;
    @Json(name = "siid")
    public String siid;
    @Json(name = "sitoken")
    public String sitoken;
    @Json(name = "uname")
    public String uname;
    @Json(name = "email")
    public String email;
    @Json(name = "gender")
    public int gender;
    @Json(name = "avatar")
    public String avatar;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, SignedUserRequest.class);
    }
}
