/*
 * Moshi maps a JSON reply onto these fields: a numeric code and an error text, plus an untyped
 * body in the subclass.
 */
package app.net2;

import com.squareup.moshi.Json;

public class ApiResponse {
    @Json(name = "code")
    public int code;

    @Json(name = "error")
    public String error;

    public static class BodyResponse extends ApiResponse {
        @Json(name = "body")
        public Object body;
    }
}
