/*
 * Authenticated request carrying one params string, serialized under the key params.
 */
package com.velsadex.slib.account;

import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class ParamsRequest extends app.core.AuthRequest {
    @Json(name = "params")
    public String params;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, ParamsRequest.class);
    }
}
