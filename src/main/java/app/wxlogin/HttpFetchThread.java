/*
 * Runs one HTTP GET on a background thread and posts the outcome to the Handler given at
 * construction, as a Message whose what equals the request type. Type 5 fetches raw bytes through
 * downloadBytes and posts them under "imgdata". Any other type reads the body as text and posts it
 * under "result", or posts an empty Bundle on any failure, so the receiver can tell failure by the
 * missing key. HTTPS connections get a WxHostnameVerifier in MODE_DEFAULT. Callers construct and
 * then start(); the fields are final, so each thread serves exactly one request.
 */
package app.wxlogin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class HttpFetchThread extends Thread {

    public final String url;
    public final int requestType;
    public final Handler replyHandler;

    /**
     * Mode handed to WxHostnameVerifier; in this mode that verifier accepts a single WeChat API
     * host name.
     */
    public static final int MODE_DEFAULT = 0;

    public HttpFetchThread(Handler handler, String u, int req) {
        replyHandler = handler;
        url = u;
        requestType = req;
    }

    // Reads the whole response body; returns null on a status of 300 or above.
    public static byte[] downloadBytes(String targetURL) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(targetURL).openConnection();
        if (connection == null) {
            return null;
        }
        // Any status from 300 up yields a null array instead of a body, and the connection is
        // released before returning.
        if (connection.getResponseCode() >= 300) {
            connection.disconnect();
            return null;
        }
        InputStream inputStream = connection.getInputStream();
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int read;
        // Copies in 1024-byte chunks until read returns -1; only the count actually read is
        // written, since the last chunk is usually shorter.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        byte[] bytes = outputStream.toByteArray();
        outputStream.close();
        inputStream.close();
        connection.disconnect();
        return bytes;
    }

    @Override
    public final void run() {
        Handler handler = replyHandler;
        String targetURL = url;
        int reqType = requestType;

        // 5: image download
        if (reqType == 5) {
            // A null array from a 300+ status is still posted under "imgdata", but an exception
            // here posts no message at all.
            try {
                byte[] imageData = downloadBytes(targetURL);
                android.os.Message msg = android.os.Message.obtain();
                msg.what = reqType;
                Bundle data = new Bundle();
                data.putByteArray("imgdata", imageData);
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        }

        try {
            URL url = new URL(targetURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            // A plain-http endpoint (slightfun.WX_API_URL on a test machine) has no TLS host check.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(new WxHostnameVerifier(MODE_DEFAULT));
            }
            connection.connect();
            // Only 200 counts as success; any other status is thrown into the catch below, which
            // posts an empty Bundle.
            if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());

            InputStream inputStream = connection.getInputStream();
            // ISO-8859-1 maps each byte to exactly one char, so the raw bytes of the body are kept
            // and can be re-decoded later, as the nickname handling in WxEntryActivity does.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8);

            StringBuilder strBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back; a non-empty body
                // therefore always ends with a newline.
                strBuilder.append(line).append("\n");
            }
            inputStream.close();
            String result = strBuilder.toString();

            android.os.Message msg = android.os.Message.obtain();
            msg.what = reqType;
            Bundle data = new Bundle();
            data.putString("result", result);
            msg.setData(data);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.getMessage();
            // Same what as a success, but no "result" key, which WxResponseHandler reads as a
            // failed request.
            android.os.Message msg = android.os.Message.obtain();
            msg.what = reqType;
            msg.setData(new Bundle());
            handler.sendMessage(msg);
        }
    }
}
