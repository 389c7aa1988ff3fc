/*
 * Wraps another long-click listener for an SImageButton. On a long click it clears the color
 * filter from the button's drawable, or from its background when there is no drawable. It then
 * hands the event to the wrapped listener.
 */
package app.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velsadex.slib.widget.SImageButton;

public final class ImageButtonLongClickListener implements View.OnLongClickListener {
    public final SImageButton button;
    public final View.OnLongClickListener listener;

    public ImageButtonLongClickListener(SImageButton button, View.OnLongClickListener listener) {
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final boolean onLongClick(View view) {
        Drawable drawable = button.getDrawable();
        if (drawable == null) drawable = button.getBackground();
        if (drawable != null) {
            drawable.clearColorFilter();
        }
        if (listener != null) {
            return listener.onLongClick(view);
        }
        // Without a wrapped listener the long click is reported as not consumed.
        return false;
    }
}
