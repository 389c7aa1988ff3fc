package app.net2;

import app.body.a0_2;
import app.body.f_2;
import app.body.j0_2;
import app.body.l0_2;
import app.body.x_2;
import u8.h_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Passes every HTTP outcome to the handler as message what 0 with a string payload.
 */
public class HttpCallback implements f_2 {
    public final ApiClient.ResponseHandler handler;

    /**
     * api is not stored.
     */
    public HttpCallback(ApiClient api, ApiClient.ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void a(IOException e) {
        e.getMessage();
        // Failure uses the same what 0 as success. Receivers tell the two apart by the code -1 in
        // the payload.
        handler.sendMessage(handler.obtainMessage(0, "{code:-1,error:\"" + e.getMessage() + "\"}"));
    }

    @Override
    public void b(j0_2 response) {
        String result = null;

        Objects.toString(response.d);

        final x_2 headers = response.j;
        for (int i = 0; i < headers.size(); i ++) {
            //noinspection UnusedVariable
            final String name = headers.c(i);
            //noinspection UnusedVariable
            final String value = headers.f(i);
        }

        final l0_2 body = response.o;
        try (h_2 source = body.d()) {
            // 从 Content-Type 的参数中查找 charset，找不到或无效时使用默认字符集
            Charset charset = null;
            final a0_2 contentType = body.c();
            if (contentType != null) {
                final String[] parameters = contentType.c;
                // parameters holds name/value pairs at even and odd indices. The loop visits even
                // indices up to last and is skipped when last is negative.
                final int last = x4.c_2.f(0, parameters.length - 1, 2);
                String charsetName = null;
                if (last >= 0) {
                    for (int i = 0; ; i += 2) {
                        if (r7.u_2.e(parameters[i], "charset")) {
                            charsetName = parameters[i + 1];
                            break;
                        }
                        if (i == last) {
                            break;
                        }
                    }
                }
                // An unknown or malformed charset name makes forName throw an
                // IllegalArgumentException subtype. That case falls back to r7.c_2.b.
                if (charsetName != null) {
                    try {
                        charset = Charset.forName(charsetName);
                    } catch (IllegalArgumentException e) {
                        charset = null;
                    }
                }
            }
            if (charset == null) {
                charset = r7.c_2.b;
            }
            result = source.B(e8.i_2.f(source, charset));
        } catch (Exception e) {
            // The exception is rethrown unchanged, so checked exceptions escape undeclared and no
            // message reaches the handler.
            throw sneakyThrow(e);
        }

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
