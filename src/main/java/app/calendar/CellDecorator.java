/*
 * Decorates one day cell by forwarding its drawing and text styling to the host CalendarView. The
 * host is reached by casting the owner fragment's handle, and each call passes the cell's day
 * number plus a second value chosen by mode.
 */
package app.calendar;

import android.graphics.Canvas;
import android.text.TextPaint;

public final class CellDecorator implements TextStyler, CanvasDrawer {
    public final CalendarFragment owner;
    public final int unitStart;
    public final int unitEnd;

    public CellDecorator(CalendarFragment owner, int unitStart, int altEnd, int unitEnd, int mode) {
        this.owner = owner;
        this.unitStart = unitStart;
        // mode 1 takes the alternative end value, every other mode the regular one
        switch (mode) {
            case 1:
                this.unitEnd = altEnd;
                return;
            default:
                this.unitEnd = unitEnd;
                return;
        }
    }

    @Override
    public void draw(Canvas canvas, float px, float py) {
        ((CalendarHandleImpl) owner.handle).host.drawCellBackground(canvas, px, py, unitStart, unitEnd);
    }

    /**
     * The owner's handle must be a non-null CalendarHandleImpl whenever the cell draws, because
     * both callbacks cast and dereference it.
     */
    @Override
    public void styleText(TextPaint textPaint) {
        ((CalendarHandleImpl) owner.handle).host.configureHeaderPaint(textPaint, unitStart, unitEnd);
    }
}
