/*
 * Turns the stored FONT_SIZE preference into an extra size offset between 0 and 4.
 */
package app.core;

import app.settings.PrefsStore;

public class FontSizes {

    public static int getFontSizeOffset() {
        // Values 0, 1 and 2 map to 0, 2 and 4. Larger values count as sizes: 3 to 12 give 0, 20
        // and above give 4, and 16 gives (16-12)/2 = 2. A missing preference defaults to 1, which
        // gives 2.
        int fs = PrefsStore.prefs.getInt(PrefsStore.PrefKey.FONT_SIZE.toString(), 1);
        if (fs == 0) {
            return 0;
        }
        if (fs == 1) {
            return 2;
        }
        if (fs == 2) {
            return 4;
        }
        if (fs <= 12) {
            return 0;
        }
        if (fs >= 20) {
            return 4;
        }
        return (fs - 12) / 2;
    }
}
