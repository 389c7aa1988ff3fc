/*
 * A lazily created holder of one shared Moshi instance, with helpers that turn JSON text into
 * objects or lists and objects back into text. The read helpers return null for null input, and
 * turn parse errors into null after logging the message. toJson2 lets adapter errors propagate to
 * the caller.
 */
package app.net2;

import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    /**
     * A List<String> type to pass to fromJsonList, since a plain Class can't express the element
     * type.
     */
    public static final ParameterizedType stringListType = Types.newParameterizedType(List.class, String.class);

    public static JsonUtils instance = null;
    public final Moshi moshi;

    private JsonUtils() {
        moshi = new Moshi.Builder().build();
    }

    public static JsonUtils getInstance() {
        if (instance == null) {
            instance = new JsonUtils();
        }
        return instance;
    }


    @SuppressWarnings("SameParameterValue")
    public final Object fromJson(Class cls, String json) {
        if (json == null) return null;
        try {
            Log.i("SJson", "[xxqq] SJson fromJson cls: " + cls);
            // moshi.adapter builds a reflective adapter for cls. A class Moshi can't handle throws
            // here and also ends in the null return.
            JsonAdapter<?> jsonAdapter = moshi.adapter(cls);
            Log.i("SJson", "[xxqq] SJson fromJson adapter created. ");
            return jsonAdapter.fromJson(json);
        } catch (Exception e) {
            Log.i("SJson", "[xxqq] SJson fromJson Failed: " + e.getMessage());
            Log.i("SJson", "Exception: " + e.getMessage());
        }
        return null;
    }

    public final List fromJsonList(String json, Type type) {
        if (json == null) return null;
        // Unlike fromJson, adapter creation sits outside the try, so an unsupported type throws to
        // the caller. JSON that isn't an array fails inside the try and gives null.
        JsonAdapter<?> adapter = moshi.adapter(type);
        try {
            return (List) adapter.fromJson(json);
        } catch (Exception e) {
            Log.i("SJson", "Exception: " + e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public final String toJson2(Object object, Class cls) {
        // A null object becomes an empty string, not the JSON literal null.
        if (object == null) return "";
        return moshi.adapter(cls).toJson(object);
    }
}
