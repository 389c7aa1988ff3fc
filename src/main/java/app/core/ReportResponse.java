/*
 * Reply envelope whose body.e holds the encoded payload that DecryptingCallback decodes.
 */
package app.core;

import app.net2.ApiResponse;

import com.squareup.moshi.Json;

public class ReportResponse extends ApiResponse {
    public static class ResponseBody {
        @Json(name = "e") public String e;
    }
    @Json(name = "body") public ResponseBody body;
}
