/*
 * Decoration for a week header cell that keeps only its owner and mode from the constructor
 * arguments. Each callback reaches the host CalendarView by casting the owner's handle, so that
 * handle must be a non-null CalendarHandleImpl whenever the cell draws.
 */
package app.calendar;

import android.graphics.Canvas;
import android.text.TextPaint;

public final class WeekDecorator implements TextStyler, CanvasDrawer {
    public final int mode;
    public final CalendarFragment owner;

    public WeekDecorator(CalendarFragment owner, int unitStart, int unitEnd, int unitSpan, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void draw(Canvas canvas, float px, float py) {
        switch (this.mode) {
            case 1: {
                ((CalendarHandleImpl) owner.handle).host.getClass();
                return;
            }
            default: {
                ((CalendarHandleImpl) owner.handle).host.getClass();
                return;
            }
        }
    }

    @Override
    public void styleText(TextPaint textPaint) {
        ((CalendarHandleImpl) owner.handle).host.getClass();
    }
}
