/*
 * Debug logger that prefixes messages with bracketed labels and decides once, at construction,
 * which levels its tag allows.
 */
package app.log;

import android.util.Log;

import com.google.android.gms.common.internal.l_2;

import java.util.Locale;

public class PrefixLogger {
    public final int level;
    public final String prefix;
    public final String tag;

    public PrefixLogger(final String tag, final String... prefixes) {
        final int length = prefixes.length;
        String prefix;
        // No labels give an empty prefix; labels "a" and "b" give "[a,b] ". A comma is added only
        // once the builder holds more than the bracket, so an empty first label drops it: "" and
        // "b" give "[b] ".
        if (length == 0) {
            prefix = "";
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0; i < length; ++i) {
                final String s = prefixes[i];
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(s);
            }
            sb.append("] ");
            prefix = sb.toString();
        }
        this.prefix = prefix;
        this.tag = tag;
        new l_2(tag);
        // lowest log level enabled for this tag
        int i;
        // Stops at the first loggable level among 2 through 7; with none, level ends at 8 and
        // debug never logs.
        for (i = 2; i <= 7 && !Log.isLoggable(tag, i); ++i) {
        }
        this.level = i;
    }

    public final void debug(final String format, final Object... args) {
        // Level 3 is Log.DEBUG. With no args the format is logged as-is, so a stray % is never
        // parsed.
        if (this.level <= 3) {
            String s;
            if (args.length > 0) {
                s = String.format(Locale.US, format, args);
            } else {
                s = format;
            }
            Log.d(this.tag, this.prefix.concat(s));
        }
    }
}
