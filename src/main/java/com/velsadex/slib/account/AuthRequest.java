/*
 * Authenticated request carrying type and siid, with JSON keys taken from the Moshi @Json names.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class AuthRequest extends app.core.AuthRequest {
    @Json(name = "type")
    public String type;
    @Json(name = "siid")
    public String siid;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, AuthRequest.class);
    }
}
