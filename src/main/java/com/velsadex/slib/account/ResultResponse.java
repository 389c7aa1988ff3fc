/*
 * Response body holding a single result string mapped from the JSON key result.
 */
package com.velsadex.slib.account;

import com.squareup.moshi.Json;

public class ResultResponse {
    @Json(name = "result")
    public String result;
}
