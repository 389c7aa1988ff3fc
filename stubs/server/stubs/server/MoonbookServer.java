// Stand-in for the maker's own server (it can't be had): a small working replacement that the
// tests and the start command run on this machine, bound to 127.0.0.1 only. It takes the app's
// requests under /api/<path> as the app sends them (form or multipart POST; the encrypted `e`
// field of app.core.ApiClient, decoded with the same stand-in transform as the app's
// SImageBuffer), records them, and answers from ServerState. It also serves the web pages
// (groups/web?page=...) and the uploaded avatars.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoonbookServer {
    /** Paths the app sends through the plain app.net2.ApiClient; every other API path carries `e`. */
    static final Set<String> PLAIN_PATHS = Set.of("qanalyse/rpt", "logs/sslq", "products/pdtlist", "groups/assets",
            "shop/neworder", "shop/setstatus", "shop/asyncstatus", "shop/chkwfp");
    static final String MANIFEST = "src/main/AndroidManifest.xml";

    /** One request as the server received it: params are the form fields plus the decoded `e` fields. */
    public static class Received {
        public String method;
        public String path;
        public Map<String, Object> params;
        public String fileName;
        public int fileSize;
        /** The code of the reply (0 = success). */
        public int code;
    }

    private static MoonbookServer current;

    public final ServerState state;
    /** WeChat's token and user-info endpoints (stand-in), under /sns/. */
    public WeChatApi weChat = new WeChatApi("", "");
    private final HttpServer http;
    private final List<Received> received = new ArrayList<>();

    private MoonbookServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port), with the report key and app secret
     * read from the app's manifest (qanalyse.QCODE, slightfun.APP_SECRET). A running one is stopped
     * first.
     */
    public static MoonbookServer start(int port) throws IOException {
        String manifest = Files.exists(Paths.get(MANIFEST)) ? Files.readString(Paths.get(MANIFEST)) : "";
        MoonbookServer server = start(port, metaData(manifest, "qanalyse.QCODE"), metaData(manifest, "slightfun.APP_SECRET"));
        server.weChat = new WeChatApi(metaData(manifest, "slightfun.WX_APP_ID"), metaData(manifest, "slightfun.WX_APP_SECRET"));
        return server;
    }

    public static synchronized MoonbookServer start(int port, String qcode, String appSecret) throws IOException {
        stop();
        JsonFile items = new JsonFile("shop_items.json");
        JsonFile works = new JsonFile("works.json");
        Path files = Files.createTempDirectory("moonbook-server");
        ServerState state = new ServerState(qcode, appSecret, files, items.map, works.map);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MoonbookServer server = new MoonbookServer(http, state);
        http.createContext("/", server::handle);
        http.createContext("/sns/", exchange -> server.weChat.handle(exchange));
        http.start();
        current = server;
        System.out.println("[MoonbookServer] serving " + server.baseUrl());
        return server;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    /** The running server, or null. */
    public static MoonbookServer current() {
        return current;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server root, e.g. http://127.0.0.1:8080/; the app's API base is this + "api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received on one API path, e.g. "stat/ckn", oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    /** Serves on the port given as the first argument (default 8080) until the process ends. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String uri = exchange.getRequestURI().getPath();
            if (uri.startsWith("/api/")) {
                handleApi(exchange, uri.substring(5));
            } else if (uri.startsWith("/avatars/") && state.avatarFiles.containsKey(uri.substring(1))) {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(state.avatarFiles.get(uri.substring(1))));
            } else {
                reply(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange, String path) throws IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = path;
        r.params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
        ServerState.Upload upload = readBody(exchange, r.params);
        if (upload != null) {
            r.fileName = upload.fileName;
            r.fileSize = upload.data.length;
        }
        synchronized (received) {
            received.add(r);
        }

        if (path.equals("groups/web")) {
            String html = webPage(r.params);
            r.code = html == null ? 404 : 0;
            reply(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>No such page</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            return;
        }

        boolean encrypted = !PLAIN_PATHS.contains(path);
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            if (!ServerState.PATHS.contains(path)) {
                throw new ServerState.ApiError(ServerState.ERR_BAD_REQUEST, "unknown api " + path);
            }
            if (encrypted) {
                Object e = r.params.remove("e");
                Object decoded;
                try {
                    String text = new String(processInverse(Base64.getDecoder().decode(String.valueOf(e))), StandardCharsets.UTF_8);
                    decoded = ServerState.JSON.fromJson(URLDecoder.decode(text, StandardCharsets.UTF_8));
                } catch (Exception ex) {
                    decoded = null;
                }
                if (!(decoded instanceof Map)) {
                    throw new ServerState.ApiError(ServerState.ERR_UNDECODABLE, "e could not be decoded");
                }
                r.params.putAll(ServerState.map(decoded));
            }
            Object body = state.answer(path, r.params, upload);
            reply.put("code", 0);
            reply.put("error", "");
            if (encrypted) {
                Map<String, Object> wrapped = new LinkedHashMap<>();
                wrapped.put("e", Base64.getEncoder().encodeToString(
                        rawInverse(uriEncode(ServerState.JSON.toJson(body)).getBytes(StandardCharsets.UTF_8))));
                body = wrapped;
            }
            reply.put("body", body);
        } catch (ServerState.ApiError error) {
            reply.put("code", error.code);
            reply.put("error", error.getMessage());
        }
        r.code = ((Number) reply.get("code")).intValue();
        System.out.println("[MoonbookServer] " + r.method + " " + path + " -> " + r.code);
        reply(exchange, r.code == ServerState.ERR_BAD_REQUEST ? 404 : 200, "application/json; charset=utf-8",
                ServerState.JSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the `e` transform: the same stand-in as the app's SImageBuffer (stubs/native/moonbook.c) ----

    /** Undoes SImageBuffer.processData, to read the `e` the app sent. */
    static byte[] processInverse(byte[] data) {
        return transform(data);
    }

    /** The bytes that SImageBuffer.getRawData turns into data, for the `e` of a reply. */
    static byte[] rawInverse(byte[] data) {
        return transform(data);
    }

    /** The stand-in native library's transform (stubs/native/moonbook.c): XOR with "moonbook" and the index. */
    static byte[] transform(byte[] data) {
        byte[] key = "moonbook".getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % 8] ^ (i & 0xff));
        }
        return out;
    }

    /** As android.net.Uri.encode: UTF-8 percent-encoding of all but letters, digits and _-!.~'()*. */
    static String uriEncode(String text) {
        StringBuilder sb = new StringBuilder();
        // A null text throws a NullPointerException at this getBytes call, unlike
        // android.net.Uri.encode, which returns null for a null string.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "_-!.~'()*".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    // ---- web pages ----

    /** A plain page per page name, from the request's app, language and theme; null for others. */
    private String webPage(Map<String, Object> p) {
        String page = ServerState.str(p, "page");
        String title;
        String text;
        switch (page) {
            case "tos":
                title = "Terms of Use";
                text = "These terms apply to the use of the app " + ServerState.str(p, "pkg") + " and its account services.";
                break;
            case "privacy":
                title = "Privacy Policy";
                text = "The app keeps your records on your device. An account keeps only the fields listed on the personal information page.";
                break;
            case "pvclist":
                title = "Personal Information We Collect";
                text = "Account: id, sign-in type, third-party id, user name, email, phone, gender, birthday, signature, avatar, "
                        + "assets, sign-in time, synced settings. Reports: app version, channel, language, device model, OS version.";
                break;
            case "sdkss":
                title = "Third-Party Sharing List";
                text = "Google Play Billing (payments), Google Mobile Ads and User Messaging Platform (ads and consent), "
                        + "Pangle (ads), WeChat Open SDK and Google Sign-In (sign-in).";
                break;
            default:
                return null;
        }
        boolean dark = ServerState.str(p, "theme").equals("dk");
        return "<!DOCTYPE html><html lang=\"" + html(ServerState.str(p, "lang")) + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body style=\"background:" + (dark ? "#222;color:#eee" : "#fff;color:#222") + "\">"
                + "<h1>" + title + "</h1><p>" + html(text) + "</p>"
                + "<p>Channel: " + html(ServerState.str(p, "chn")) + ", group " + html(ServerState.str(p, "gid")) + "</p>"
                + "</body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- request parsing ----

    static void parseQuery(String raw, Map<String, Object> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Reads a form or multipart body into params; returns the part named "file", if any. */
    private static ServerState.Upload readBody(HttpExchange exchange, Map<String, Object> params) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return null;
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/") || !boundary.find()) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
            return null;
        }
        ServerState.Upload upload = null;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    upload = new ServerState.Upload(fileName.group(1), data);
                } else {
                    params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return upload;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + Pattern.quote(name) + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        return m.find() ? m.group(1) : "";
    }

    /** A data file beside this class: stubs/server/<name> under the working directory, else the class path. */
    private static class JsonFile {
        final Map<String, Object> map;

        JsonFile(String name) throws IOException {
            Path file = Paths.get("stubs", "server", name);
            String text;
            if (Files.exists(file)) {
                text = Files.readString(file);
            } else {
                try (InputStream in = MoonbookServer.class.getResourceAsStream(name)) {
                    if (in == null) {
                        throw new IOException("data file " + name + " not found");
                    }
                    text = new String(readAll(in), StandardCharsets.UTF_8);
                }
            }
            map = ServerState.map(ServerState.JSON.fromJson(text));
        }
    }
}
