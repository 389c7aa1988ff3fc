package shop.payment;

import android.graphics.Canvas;

import app.calendar.CalendarFragment;
import app.calendar.CalendarHandleImpl;
import app.calendar.CanvasDrawer;

/**
 * Serves two owners. Objects built with a PaymentManager may only use run, and those built with a
 * CalendarFragment only draw. Otherwise the cast throws. A calendar overlay keeps the day number it
 * draws in mode; the other extra constructor arguments are ignored.
 */
public final class PaymentDrawHandler implements ResultCallback, CanvasDrawer {
    public final Object owner;
    public final int mode;

    public PaymentDrawHandler(PaymentManager owner, int mode, String param) {
        this.owner = owner;
        this.mode = mode;
    }

    public PaymentDrawHandler(CalendarFragment owner, int mode, int param1, int param2) {
        this.owner = owner;
        this.mode = param1;
    }

    @Override
    public void run() {
        PaymentManager manager = (PaymentManager) this.owner;
        // Mode 1 ends the payment in state 7, any other mode in state 6.
        if(this.mode == 1) {
            manager.setState(7);
            return;
        }
        manager.setState(6);
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        CalendarFragment fragment = (CalendarFragment) this.owner;
        CalendarHandleImpl impl = (CalendarHandleImpl) fragment.handle;
        impl.host.drawWeekBackground(canvas, x, mode);
    }
}
