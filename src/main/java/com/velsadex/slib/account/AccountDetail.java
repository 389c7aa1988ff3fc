/*
 * Authenticated request body carrying an email and a usage value, serialized by JsonRequest.toJson
 * under the keys named in its Json annotations.
 */
package com.velsadex.slib.account;

import app.core.AuthRequest;
import app.core.JsonRequest;
import com.squareup.moshi.Json;

public class AccountDetail extends AuthRequest {
    @Json(name = "email")
    public String email;

    @Json(name = "usage")
    public String usage;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, AccountDetail.class);
    }
}
