/*
 * Plain data holder whose fields Moshi maps to JSON keys with the same names.
 */
package com.velsadex.slib.core;

import com.squareup.moshi.Json;

public class Stats {
    @Json(name = "sys")
    public String sys;

    @Json(name = "act")
    public int act;

    @Json(name = "open")
    public int open;

    @Json(name = "pop")
    public int pop;

    @Json(name = "verNo")
    public int verNo;

    @Json(name = "verTime")
    public long verTime;

    @Json(name = "pp")
    public long pp;
}
