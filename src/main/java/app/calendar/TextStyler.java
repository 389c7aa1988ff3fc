/*
 * Callback that adjusts a TextPaint supplied by its caller.
 */
package app.calendar;

import android.text.TextPaint;

public interface TextStyler {
    void styleText(TextPaint textPaint);
}
