/*
 * Forwards each touch on an item's root view to the adapter's external touch listener, passing the
 * stored child view instead of the touched view.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwardListener implements View.OnTouchListener {

    public final MediaPickerAdapter owner;
    public final View view;

    public TouchForwardListener(final MediaPickerAdapter adapter, final View childView) {
        owner = adapter;
        view = childView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        MediaPickerAdapter adapter = owner;
        boolean result = false;
        if (adapter.externalTouchListener != null) {
            // Read on each event; with no listener set, false leaves the touch unconsumed.
            result = adapter.externalTouchListener.onTouch(view, event);
        }
        return result;
    }

}
