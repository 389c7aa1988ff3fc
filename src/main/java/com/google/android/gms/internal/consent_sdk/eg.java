/*
 * Looks up and caches one schema object per message class in a concurrent map, shared through the
 * single instance c. On a miss it asks the rf factory for message info, then builds the schema
 * with bg.h when bit 2 of the info's flags is set and with ag.j otherwise. putIfAbsent makes
 * racing callers settle on one stored schema.
 */
package com.google.android.gms.internal.consent_sdk;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

public final class eg {

    // Schemas for all specified message types will be cached here.
    public final ConcurrentHashMap b =
            new ConcurrentHashMap<>();

    public final rf a = new rf();

    private eg() {}

    public static final eg c = new eg();


    public final ig a(Class messageType) {
        // Static reads below only force class initialization.
        Charset charset = gf.a;
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        ig schema = (ig) b.get(messageType);
        if (schema == null) {
            rf factory = a;
            wg rawSchema = jg.a;
            if (!cf.class.isAssignableFrom(messageType)) {
                int ignored = ud.a;
            }
            gg messageInfo = factory.a.a(messageType);

            // Flag bit 2 picks the bg path; for example d = 3 has the bit set and d = 1 does not.
            if ((messageInfo.d & 2) == 2) {
                int ignored = ud.a;
                final wg newRawSchema;
                newRawSchema = jg.a;
                schema = bg.h(newRawSchema, ve.a, messageInfo.a);
            } else {
                int ignored = ud.a;
                final wg wgVar = jg.a;
                // isProto2 is true unless a() returns 2, and only when it is false does ag.j get
                // null instead of ve.a.
                boolean isProto2 = messageInfo.a() - 1 != 1;
                schema = ag.j(messageInfo, dg.a, nf.a, wgVar, isProto2 ? ve.a : null, wf.a);
            }

            // If another thread stored a schema first, that one is returned, so every caller sees
            // the same instance.
            ig existing = (ig) b.putIfAbsent(messageType, schema);
            schema = existing != null ? existing : schema;
        }
        return schema;
    }
}
