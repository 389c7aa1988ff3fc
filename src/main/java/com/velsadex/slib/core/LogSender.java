/*
 * Lazily created singleton that holds the network clients and the app's gid, package and version,
 * and uses them to send log lines to the "logs/sslq" endpoint.
 */
package com.velsadex.slib.core;

import app.core.ApiClient;

import java.util.HashMap;

public class LogSender {
    public static LogSender instance;

    /** The encrypted client SActivityBase sets up for stat/ckn and the check-in. */
    public ApiClient client;
    public app.net2.ApiClient logger;
    public int flags;
    public String gid;
    public String pkg;
    public String version;
    public int versionCode;

    public static LogSender getInstance() {
        if (instance == null) instance = new LogSender();
        return instance;
    }

    /**
     * Sends only when both logger and msg are set, and EmptyLogCallback discards the response.
     * Example: msg "x", pkg "p" and version "1" give cont "x[p, 1]".
     */
    public final void log(int level, String msg) {
        if (logger != null) {
            if (msg != null) {
                String cont = msg + "[" + pkg + ", " + version + "]";
                HashMap<String, String> paras = new HashMap<>();
                paras.put("gid", gid);
                paras.put("pkg", pkg);
                paras.put("cont", cont);
                paras.put("level", level + "");
                logger.send("logs/sslq", paras, null, new EmptyLogCallback(this));
            }
        }
    }
}
