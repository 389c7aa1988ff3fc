/*
 * Authenticated request carrying one vcode string, serialized under the key vcode.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class VcodeRequest extends app.core.AuthRequest {
    @Json(name = "vcode")
    public String vcode;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, VcodeRequest.class);
    }
}
