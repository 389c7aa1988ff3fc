/*
 * Base for requests that serialize themselves through the shared JsonUtils, using an explicit
 * class.
 */
package app.core;

import app.net2.JsonUtils;

public abstract class JsonRequest {
    public abstract String toJson();
    public static String toJson(JsonRequest request, Class type) {
        return JsonUtils.getInstance().toJson2(request, type);
    }
}
