/*
 * Reacts to layout changes of a view on behalf of an SBgView, and the mode decides how. Mode 0
 * reschedules the target's delayedRunnable, and any other mode updates the target's geometry at
 * once. In either mode, a layout pass that leaves all four bounds unchanged does nothing.
 */
package app.overlay;

import android.view.View;

import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.SBgView;

public final class BgViewLayoutListener implements View.OnLayoutChangeListener {
    public final SBgView target;
    public final int mode;

    public BgViewLayoutListener(SBgView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Runnable resizeRunnable;
        switch (mode) {
            case 0:
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    resizeRunnable = target.delayedRunnable;
                    if (target.handler != null) {
                        // Each change cancels the runnable still queued on the old handler and
                        // posts it again 20 ms later on a fresh handler. A burst of changes less
                        // than 20 ms apart therefore runs the runnable once, after the last
                        // change.
                        target.handler.removeCallbacks(resizeRunnable);
                        target.handler = null;
                    }
                    target.handler = new SMainHandler();
                    target.handler.postDelayed(resizeRunnable, 20);
                }
                return;
            default:
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    target.updateGeometry();
                }
                return;
        }
    }
}
