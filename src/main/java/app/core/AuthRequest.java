/*
 * Request body carrying the account id, the token and a fixed dev value "cell"; toJson serializes
 * it using AuthRequest's own Json field names.
 */
package app.core;

import com.squareup.moshi.Json;

public class AuthRequest extends JsonRequest {
    @Json(name = "id") public long id;
    @Json(name = "token") public String token;
    @Json(name = "dev") final public String dev;

    public AuthRequest() {
        this.dev = "cell";
    }

    @Override
    public String toJson() {
        return JsonRequest.toJson(this, AuthRequest.class);
    }
}
