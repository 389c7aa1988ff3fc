package app.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.velsadex.slib.account.CallbackForwarder2;
import com.velsadex.slib.core.Provider;
import q5.g_2;
import t7.j1_2;
import t7.o0_2;

/**
 * One handler class serves several interfaces. The type of target depends on which method is
 * called and, for two of the methods, on kind. Each method casts target, so a handler built with
 * the wrong target for that method fails with ClassCastException.
 */
public final class TransportHandler implements ResultCallback, VoidCallback2, Provider, g_2, r.d_2 {
    public final int kind;
    public final Object target;

    public TransportHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reports "nothing selected" by passing null. With kind 1, target is the PathCallback itself.
     * With any other kind, target is a PhotoPickerManager whose resultCallback is notified. A null
     * callback is skipped.
     */
    @Override
    public final void onEmpty() {
        switch (this.kind) {
            case 1: {
                PathCallback pathCallback = (PathCallback) this.target;
                if (pathCallback != null) {
                    pathCallback.onPathSelected(null);
                }
                return;
            }
            default: {
                PathCallback pathCallback = ((PhotoPickerManager) this.target).resultCallback;
                if (pathCallback != null) {
                    pathCallback.onPathSelected(null);
                }
                return;
            }
        }
    }

    /**
     * Target must be a VoidCallback or null. The return value is always null.
     */
    @Override
    public final Object getValue() {
        VoidCallback voidCallback = (VoidCallback) this.target;
        if (voidCallback != null) {
            voidCallback.onDone();
        }
        return null;
    }

    /**
     * Posts the request body gzip-compressed and turns the outcome into a status result. Target
     * must be an s3.b_2. A failure while connecting or writing returns 500 or 400 instead of
     * throwing. Reading the status and the response can still throw IOException.
     */
    public final s3.b_2.b_3 sendRequest(s3.b_2.a_2 request) throws IOException {
        GZIPOutputStream gZIPOutputStream;
        int responseCode;
        String headerField;
        s3.b_2 backend = (s3.b_2) this.target;
        URL url = request.a;
        String requestTag = y3.a_2.d("CctTransportBackend");
        if (Log.isLoggable(requestTag, 4)) {
            Log.i(requestTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms (30 s). The read timeout comes from backend.g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so a 301, 302 or 307 comes back below with its Location for
        // the caller to handle.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        boolean redirect = true;
        // The body below is always written through GZIPOutputStream, so this header must stay in
        // step with that stream.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.c;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    x5.c_2 encoder = backend.a;
                    t3.o_2 requestBody = request.b;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    x5.d_2 encoderConfig = encoder.a;
                    x5.e_2 encoderContext = new x5.e_2(bufferedWriter, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d);
                    encoderContext.e(requestBody);
                    encoderContext.g();
                    // Flushes the buffered writer so every character reaches the gzip stream
                    // before that stream is closed.
                    encoderContext.b.flush();
                } catch (Throwable th) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
                // Closing the gzip stream writes its trailer. Without the close, the server
                // receives an incomplete body.
                gZIPOutputStream.close();
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                }
                throw th;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            y3.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new s3.b_2.b_3(500, null, 0L);
        } catch (v5.b_2 | IOException e) {
            y3.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new s3.b_2.b_3(400, null, 0L);
        }
        responseCode = httpURLConnection.getResponseCode();
        String statusTag = y3.a_2.d("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", new Object[]{Integer.valueOf(responseCode)}));
        }
        y3.a_2.a("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        y3.a_2.a("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only 301 and 302 set redirect. 307 is added just below. Any other 3xx falls through to
        // the plain non-200 result with no URL.
        if (responseCode != 302 && responseCode != 301) {
            redirect = false;
        }
        if (redirect || responseCode == 307) {
            headerField = httpURLConnection.getHeaderField("Location");
            return new s3.b_2.b_3(responseCode, new URL(headerField), 0L);
        }
        // For any status other than 200 the body is not read, and the third value is 0.
        if (responseCode != 200) {
            return new s3.b_2.b_3(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        s3.b_2.b_3 response;
        try {
            InputStream maybeUnGzip;
            // The body is decompressed only when the server declares gzip. Any other encoding is
            // read as is.
            if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                maybeUnGzip = new GZIPInputStream(inputStream);
            } else {
                maybeUnGzip = inputStream;
            }
            try {
                // The third result value is field a of the parsed body. Only a 200 response
                // carries it.
                long nextCallTime = t3.s_2.a(new BufferedReader(new InputStreamReader(maybeUnGzip))).a;
                response = new s3.b_2.b_3(responseCode, null, nextCallTime);
            } catch (Throwable th) {
                if (maybeUnGzip != null) {
                    try {
                        maybeUnGzip.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                }
                throw th;
            }
            if (maybeUnGzip != null) {
                maybeUnGzip.close();
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable suppressed) {
                    th.addSuppressed(suppressed);
                }
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    /**
     * Target may be null or a CallbackForwarder2. The code and value are ignored, and only its
     * delegate is called.
     */
    @Override
    public final void onResult(int i, Object obj) {
        CallbackForwarder2 callbackForwarder2 = (CallbackForwarder2) this.target;
        if (callbackForwarder2 == null) {
            return;
        }
        SimpleCallback simpleCallback = callbackForwarder2.delegate;
        if (simpleCallback != null) {
            simpleCallback.call();
        }
    }

    /**
     * Registers the handler on the deferred target. The returned string is only a label, not a
     * result.
     */
    @Override
    public final Object i(r.c_2.a_2 completer) {
        o0_2 deferred = (o0_2) this.target;
        s1.a_2 completionHandler = new s1.a_2(completer, deferred);
        deferred.J(false, true, new j1_2(completionHandler));
        return "Deferred.asListenableFuture";
    }

    /**
     * Every kind forwards obj unchanged. Kind 4 needs a p0.a_2 target, kinds 13 and 14 need an
     * x0.d_2, and every other kind needs a g8.g_2.
     */
    @Override
    public final void onSuccess(Object obj) {
        Object callbackTarget = this.target;
        switch (this.kind) {
            case 4: {
                p0.a_2 callback = (p0.a_2) callbackTarget;
                int companion = q0.a_2.f;
                callback.invoke(obj);
                return;
            }
            case 5: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                int companion = r0.d_2.j;
                callback.invoke(obj);
                return;
            }
            case 6: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                s0.b_2.a_2 companion = s0.b_2.j;
                callback.invoke(obj);
                return;
            }
            case 9: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                t0.h_2.a_2 companion = t0.h_2.j;
                callback.invoke(obj);
                return;
            }
            case 10: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                int companion = u0.c_2.j;
                callback.invoke(obj);
                return;
            }
            case 11: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                int companion = v0.b_2.j;
                callback.invoke(obj);
                return;
            }
            case 12: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                w0.e_2.a_2 companion = w0.e_2.j;
                callback.invoke(obj);
                return;
            }
            case 13: {
                x0.d_2 callback = (x0.d_2) callbackTarget;
                x0.e_2.a_2 companion = x0.e_2.j;
                callback.invoke(obj);
                return;
            }
            case 14: {
                x0.d_2 callback = (x0.d_2) callbackTarget;
                int companion = y0.a_2.j;
                callback.invoke(obj);
                return;
            }
            default: {
                g8.g_2 callback = (g8.g_2) callbackTarget;
                int companion = z0.a_2.j;
                callback.invoke(obj);
                return;
            }
        }
    }
}
