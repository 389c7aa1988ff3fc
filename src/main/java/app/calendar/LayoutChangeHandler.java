/*
 * Shared layout-change listener whose mode picks the target type: 0 for a CalendarFragment, 1 for
 * an SShadowView and any other value for an SLineChart. In mode 0 it clears the fragment's
 * layoutPending once anchor has a positive width and height. In other modes, while waitingLayout
 * is set and anchor has a positive width, it clears the flag and calls updateChart, so the chart
 * updates once per set flag.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;

import com.velsadex.slib.list.SLineChartListView;
import com.velsadex.slib.widget.SShadowView;
import com.velsadex.slib.widget.chart.SLineChart;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;
    public final View anchor;

    /**
     * target must have the type that layoutPage selects, or the cast in onLayoutChange throws
     * ClassCastException.
     */
    public LayoutChangeHandler(Object target, View anchor, int layoutPage) {
        this.mode = layoutPage;
        this.target = target;
        this.anchor = anchor;
    }

    @Override
    public final void onLayoutChange(View view, int attr5, int attr6, int attr7, int attr8, int attr9, int attr10, int attr11, int attr12) {
        // Only anchor's current size is read; the old and new bounds passed in are ignored.
        switch (mode) {
            case 0: {
                CalendarFragment fragment = (CalendarFragment) target;
                if (fragment.layoutPending) {
                    View anchorView = anchor;
                    if (anchorView.getWidth() > 0 && anchorView.getHeight() > 0) {
                        fragment.layoutPending = false;
                        break;
                    } else {
                        return;
                    }
                }
                break;
            }
            case 1: {
                SShadowView shadow = (SShadowView) target;
                // While pendingLayout is set, every layout change resizes the shadow to match anchor
                // and redraws its shape.
                if (shadow.pendingLayout) {
                    ViewGroup.LayoutParams layoutParams = shadow.getLayoutParams();
                    View anchorView = anchor;
                    layoutParams.width = anchorView.getWidth();
                    layoutParams.height = anchorView.getHeight();
                    shadow.setLayoutParams(layoutParams);
                    shadow.updateShapeRect();
                    shadow.invalidate();
                    return;
                }
                break;
            }
            default: {
                SLineChart chart = (SLineChart) target;
                SLineChartListView anchorView = (SLineChartListView) anchor;
                if (chart.waitingLayout && anchorView.getWidth() > 0) {
                    chart.waitingLayout = false;
                    chart.updateChart();
                    return;
                }
                break;
            }
        }
    }
}
