/*
 * AuthRequest that carries a language and a version, serialized through JsonRequest under the keys
 * "lang" and "ver".
 */
package com.velsadex.slib.core;

import app.core.AuthRequest;
import app.core.JsonRequest;

import com.squareup.moshi.Json;

public class LangVersion extends AuthRequest {
    @Json(name = "lang")
    public String lang;

    @Json(name = "ver")
    public int ver;

    @Override
    public final String toJson() {
        return JsonRequest.toJson(this, LangVersion.class);
    }
}
