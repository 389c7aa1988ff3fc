/*
 * Authenticated request carrying the profile fields uname, gender, birthday and signature, each
 * serialized under its own @Json key.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class ProfileRequest extends app.core.AuthRequest {
    @Json(name = "uname")
    public String uname;
    @Json(name = "gender")
    public int gender;
    @Json(name = "birthday")
    public long birthday;
    @Json(name = "signature")
    public String signature;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, ProfileRequest.class);
    }
}
