/*
 * An OkHttp callback that turns each outcome into one message with what 0 on the main handler. On
 * success the message carries the body text, decoded with its declared charset. If the call fails
 * or the body can't be read, it carries a built JSON error with code -1. That error text uses the
 * same code and error keys as ApiResponse.
 */
package app.net2;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class HttpCallback implements Callback {
    /**
     * Receives each result as what 0, with the string in obj.
     */
    public final ApiClient.MainHandler handler;

    public HttpCallback(ApiClient api, ApiClient.MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        e.getMessage();
        // JSONObject.quote escapes the message into a JSON string literal, so quotes or newlines
        // in it can't break the surrounding object.
        handler.sendMessage(handler.obtainMessage(0, "{\"code\":-1,\"error\":" + JSONObject.quote(e.getMessage()) + "}"));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        String result = null;

        Objects.toString(response.code());

        final Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i ++) {
            //noinspection UnusedVariable
            final String name = headers.name(i);
            //noinspection UnusedVariable
            final String value = headers.value(i);
        }

        final ResponseBody body = response.body();
        // try-with-resources closes the source even when decoding throws.
        try (BufferedSource source = body.source()) {
            // 从 Content-Type 的参数中查找 charset，找不到或无效时使用默认字符集
            Charset charset = null;
            final MediaType contentType = body.contentType();
            if (contentType != null) {
                final String charsetName = contentType.parameter("charset");
                // An unknown or malformed charset name makes forName throw an
                // IllegalArgumentException subtype. That case falls back to UTF-8.
                if (charsetName != null) {
                    try {
                        charset = Charset.forName(charsetName);
                    } catch (IllegalArgumentException e) {
                        charset = null;
                    }
                }
            }
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }
            // Reads the whole remaining body into memory at once.
            result = source.readString(charset);
        } catch (Exception e) {
            // A body that can't be read (e.g. cut off) ends like a failed call, with code -1.
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        }

        // Every HTTP status, including 4xx and 5xx, reaches the handler the same way. Only the
        // body text is sent, not the status code.
        handler.sendMessage(handler.obtainMessage(0, result));

        body.close();
        response.close();
    }

    // 原样抛出异常，不包装为受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
