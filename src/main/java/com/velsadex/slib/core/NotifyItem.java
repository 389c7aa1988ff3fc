/*
 * Plain notification record mapped field by field to short JSON keys through Moshi annotations;
 * LIST_TYPE describes a List of these so whole lists are read and written in one call.
 */
package com.velsadex.slib.core;

import com.squareup.moshi.Json;
import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class NotifyItem {
    @Json(name = "id") public int id;
    @Json(name = "type") public int type;
    @Json(name = "v") public int v;
    @Json(name = "d") public int d;
    @Json(name = "e") public int e;
    @Json(name = "c0") public int c0;
    @Json(name = "c1") public int c1;
    @Json(name = "title") public String title;
    @Json(name = "cont") public String cont;
    @Json(name = "param") public String param;
    /**
     * Starts at -1 on each new instance, while the other numbers start at 0.
     */
    @Json(name = "tone") public int tone = -1;
    @Json(name = "last") public long last;
    public static final ParameterizedType LIST_TYPE = Types.newParameterizedType(List.class, NotifyItem.class);
}
