/*
 * Maps a JSON object's "id" and "url" fields through Moshi.
 */
package com.velsadex.slib.account;

import com.squareup.moshi.Json;

public class ServerItem {
    @Json(name = "id")
    public long id;
    @Json(name = "url")
    public String url;
}
